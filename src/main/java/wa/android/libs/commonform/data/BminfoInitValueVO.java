package wa.android.libs.commonform.data;

/**
 * Initial values of one more body line (each entry makes a new line).
 */
public class BminfoInitValueVO extends BinfoInitValueVO {
}
