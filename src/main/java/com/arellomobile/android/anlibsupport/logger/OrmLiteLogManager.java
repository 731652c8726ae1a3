/*
 * Maps android.util.Log priorities onto ORMLite Level names and publishes the choice as a system
 * property.
 */
package com.arellomobile.android.anlibsupport.logger;

import android.util.Log;

import com.j256.ormlite.logger.LocalLog;
import com.j256.ormlite.logger.Log.Level;

/**
 * Hands SysLog's level to ORMLite as the com.j256.ormlite.logger.level property. ORMLite reads it
 * when it creates a LocalLog, its logger where android.util.Log is absent; on a device ORMLite logs
 * through android.util.Log, which filters by Log.isLoggable instead. Runs inside SysLog's static
 * initializer, so it must not call SysLog.
 */
final class OrmLiteLogManager {

    static void setLevel(int level) {
        // Anything at or below VERBOSE becomes TRACE, and any value above ERROR becomes FATAL; for
        // example, ASSERT (7) maps to FATAL.
        final Level ormLiteLevel = level <= Log.VERBOSE ? Level.TRACE :
            level == Log.DEBUG ? Level.DEBUG :
            level == Log.INFO ? Level.INFO :
            level == Log.WARN ? Level.WARNING :
            level == Log.ERROR ? Level.ERROR : Level.FATAL;
        // Only LocalLog instances created after this call see the new level.
        System.setProperty(LocalLog.LOCAL_LOG_LEVEL_PROPERTY, ormLiteLevel.name());
    }
}
