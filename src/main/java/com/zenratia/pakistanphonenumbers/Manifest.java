/*
 * Exposes one permission-name constant, built on the package name, for code to reference.
 */
package com.zenratia.pakistanphonenumbers;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.zenratia.pakistanphonenumbers.permission.MAPS_RECEIVE";
    }
}
