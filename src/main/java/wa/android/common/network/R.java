package wa.android.common.network;

public final class R
{

	 public static final class string
    {
        public static final int connectionTimeout = 2131099651;
        public static final int illegalServerAddressError = 2131099653;
        public static final int illegalServerAddressOrAugumentError = 2131099654;
        public static final int networkUnavailable = 2131099650;
        public static final int notWaServerError = 2131099652;
        public static final int sessionTimeOutPleaseRelogin = 2131099655;
        public static final int submit = 0x7f060000;
        public static final int unknownError = 2131099649;
        
    }

    public static final class style
    {

        public static final int AppBaseTheme = 2131034112;
        public static final int AppTheme = 2131034113;
        
    }

}
