/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package cn.com.belnetra;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "cn.com.estep.permission.MAPS_RECEIVE";
    }
}
