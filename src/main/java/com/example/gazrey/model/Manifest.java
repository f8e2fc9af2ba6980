/*
 * Holds the app's custom permission name as a string constant.
 */
package com.example.gazrey.model;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.example.gazrey.model.permission.JPUSH_MESSAGE";
    }
}
