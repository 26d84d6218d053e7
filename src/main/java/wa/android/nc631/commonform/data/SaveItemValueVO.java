/*
 * Declares a type with no fields or methods of its own.
 */
package wa.android.nc631.commonform.data;

public class SaveItemValueVO {

}
