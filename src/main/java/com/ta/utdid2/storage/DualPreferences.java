/*
 * Keeps one key-value set mirrored in two places: the app's private SharedPreferences and a
 * FileStore in a directory on external storage. The constructor reads each side's timestamp and
 * copies the whole content from one side to the other according to the comparison, then may stamp
 * both sides with the same fresh "t2" time. Writers call putString or remove, which lazily create
 * editors for both sides, and then commit, which writes the local side with a "t" stamp, commits
 * or creates the external store and reopens it. getString reads through the same two sides.
 */
package com.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.common.utils.StringUtils;

import java.io.File;
import java.util.Map;

public class DualPreferences
{
    private SharedPreferences localPrefs = null;
    private FileStore externalStore = null;
    private SharedPreferences.Editor localEditor = null;
    private FileStore.StoreEditor externalEditor = null;
    private Context mContext = null;
    private StoreDir externalDir = null;
    private String prefsName = "";
    private String dirName = "";
    private boolean forceSync = false;
    /**
     * Set once from the storage state in the constructor: "mounted" makes both flags true,
     * "mounted_ro" makes only externalMounted true, and any other state makes both false.
     */
    private boolean externalMounted = false;
    private boolean externalWritable = false;
    /**
     * Chooses which timestamp key the constructor compares ("t" when false, "t2" when true);
     * commit writes "t" only when this is false.
     */
    private boolean useAltTimestamp = false;

    public DualPreferences( Context context, String storeDirName, String name, boolean forceSync,
                            boolean useAltTimestamp )
    {
        this.forceSync = forceSync;
        this.useAltTimestamp = useAltTimestamp;
        prefsName = name;
        dirName = storeDirName;
        mContext = context;

        // check local timestamp
        long localTs = 0L;
        // Without a context, localPrefs stays null and localTs stays 0.
        if ( mContext != null )
        {
            localPrefs = mContext.getSharedPreferences( prefsName, Context.MODE_PRIVATE );
            localTs = localPrefs.getLong( "t", 0 );
        }

        // check external timestamp
        long externalTs = 0L;
        String externalState = null;
        try
        {
            // If this throws, the state stays null, and the checks below then treat storage as not
            // mounted.
            externalState = Environment.getExternalStorageState();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if ( ( !StringUtils.isEmpty( externalState ) ) && externalState.equals( "mounted" ) )
        {
            externalMounted = true;
            externalWritable = true;
        }
        else if ( ( !StringUtils.isEmpty( externalState ) ) && externalState.equals( "mounted_ro" ) )
        {
            externalMounted = true;
            externalWritable = false;
        }
        else
        {
            externalMounted = false;
            externalWritable = false;
        }

        // The external side is opened only with a context and a non-empty directory name;
        // otherwise externalStore stays null and externalTs stays 0.
        if ( ( externalMounted || externalWritable ) && mContext != null
             && !StringUtils.isEmpty( storeDirName ) )
        {
            externalDir = openExternalDir( storeDirName );
            if ( externalDir != null )
            {
                try
                {
                    externalStore = this.externalDir.openStore( name, Context.MODE_PRIVATE );
                    externalTs = externalStore.getLong( "t", 0 );
                    if ( !useAltTimestamp )
                    {
                        // In default mode the side with the larger "t" overwrites the other
                        // completely, and a tie copies local to external. For example, local 5000
                        // and external 3000 copies local out.
                        if ( localTs > externalTs )
                        {
                            copyToStore( localPrefs, externalStore );
                            // The store is reopened after each copy so that later reads see the
                            // copied content; localPrefs is reloaded the same way after copying
                            // inward.
                            externalStore = this.externalDir.openStore( prefsName, Context.MODE_PRIVATE );
                        }
                        else if ( localTs < externalTs )
                        {
                            copyToPrefs( externalStore, localPrefs );
                            localPrefs = mContext.getSharedPreferences( prefsName, Context.MODE_PRIVATE );
                        }
                        else if ( localTs == externalTs )
                        {
                            copyToStore( localPrefs, externalStore );
                            externalStore = this.externalDir.openStore( prefsName, Context.MODE_PRIVATE );
                        }
                    }
                    else
                    {
                        // Alt mode compares "t2", and here the smaller nonzero stamp wins: local
                        // 1000 and external 2000 copies local to external. A zero stamp means that
                        // side was never stamped, so it loses to any nonzero stamp.
                        localTs = localPrefs.getLong( "t2", 0 );
                        externalTs = externalStore.getLong( "t2", 0 );
                        if ( localTs < externalTs && localTs > 0 )
                        {
                            copyToStore( localPrefs, externalStore );
                            externalStore = this.externalDir.openStore( prefsName, Context.MODE_PRIVATE );
                        }
                        else if ( localTs > externalTs && externalTs > 0 )
                        {
                            copyToPrefs( externalStore, localPrefs );
                            localPrefs = mContext.getSharedPreferences( prefsName, Context.MODE_PRIVATE );
                        }
                        else if ( localTs == 0 && externalTs > 0 )
                        {
                            copyToPrefs( externalStore, localPrefs );
                            localPrefs = mContext.getSharedPreferences( prefsName, Context.MODE_PRIVATE );
                        }
                        else if ( externalTs == 0 && localTs > 0 )
                        {
                            copyToStore( localPrefs, externalStore );
                            externalStore = this.externalDir.openStore( prefsName, Context.MODE_PRIVATE );
                        }
                        else if ( localTs == externalTs )
                        {
                            copyToStore( localPrefs, externalStore );
                            externalStore = this.externalDir.openStore( prefsName, Context.MODE_PRIVATE );
                        }
                    }
                }
                catch ( Exception e )
                {
                }
            }
        }

        // localTs and externalTs now hold "t2" values in alt mode and "t" values otherwise. Equal
        // nonzero values skip the stamping below.
        if ( localTs == externalTs && localTs != 0 )
        {
            // no need to write any timestamp
        }
        else
        {
            // One timestamp is taken for both sides, so in alt mode the next construction finds
            // them equal.
            long millis = System.currentTimeMillis();
            // In default mode a fresh "t2" is written whenever the check above fails. In alt mode
            // it is written only when neither side had a stamp, so the first run sets the value
            // both sides compare later.
            if ( ( !useAltTimestamp )
                 || ( useAltTimestamp && localTs == 0 && externalTs == 0 ) )
            {
                if ( localPrefs != null )
                {
                    SharedPreferences.Editor localtmpEditor = localPrefs.edit();
                    localtmpEditor.putLong( "t2", millis );
                    localtmpEditor.commit();
                }
                try
                {
                    if ( externalStore != null )
                    {
                        FileStore.StoreEditor externalTmpEditor = externalStore.edit();
                        externalTmpEditor.putLong( "t2", millis );
                        externalTmpEditor.commit();
                    }
                }
                catch ( Exception e )
                {
                }
            }
        }
    }

    /**
     * Also caches the StoreDir in externalDir, which commit uses later to reopen the store.
     */
    private StoreDir openExternalDir( String dirName )
    {
        File dir = ensureDir( dirName );
        if ( dir != null )
        {
            externalDir = new StoreDir( dir.getAbsolutePath() );
            return this.externalDir;
        }
        return null;
    }

    /**
     * Builds the path as the external storage root plus dirName and creates any missing parents.
     * The File is returned whether or not mkdirs succeeds, and null is returned only when the
     * storage root is null.
     */
    private File ensureDir( String dirName )
    {
        File sdcard = Environment.getExternalStorageDirectory();
        File dir = null;
        if ( sdcard != null )
        {
            dir = new File( String.format( "%s%s%s", sdcard.getAbsolutePath(),
                                           File.separator, dirName ) );
            if ( !dir.exists() )
            {
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * Writes every preference into the store after calling clear on its editor. Only String,
     * Integer, Long, Float and Boolean values are copied, so other value types such as string sets
     * are skipped. The timestamp keys travel with the data.
     */
    private void copyToStore( SharedPreferences prefs, FileStore store )
    {
        if ( prefs != null && store != null )
        {
            FileStore.StoreEditor storeEditor = store.edit();
            if ( storeEditor != null )
            {
                storeEditor.clear();
                for ( Map.Entry<String, ?> entry : prefs.getAll().entrySet() )
                {
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    if ( val instanceof String )
                    {
                        storeEditor.putString( key, (String) val );
                    }
                    else if ( val instanceof Integer )
                    {
                        storeEditor.putInt( key, (Integer) val );
                    }
                    else if ( val instanceof Long )
                    {
                        storeEditor.putLong( key, (Long) val );
                    }
                    else if ( val instanceof Float )
                    {
                        storeEditor.putFloat( key, (Float) val );
                    }
                    else if ( val instanceof Boolean )
                    {
                        storeEditor.putBoolean( key, (Boolean) val );
                    }
                }

                try
                {
                    storeEditor.commit();
                }
                catch ( Exception e )
                {
                }
            }
        }
    }

    /**
     * The mirror of copyToStore in the other direction. Because SharedPreferences applies clear
     * before the puts, local keys missing from the store are removed.
     */
    private void copyToPrefs( FileStore store, SharedPreferences prefs )
    {
        if ( store != null && prefs != null )
        {
            SharedPreferences.Editor _prefEditor = prefs.edit();
            if ( _prefEditor != null )
            {
                _prefEditor.clear();
                for ( Map.Entry<String, ?> entry : store.getAll().entrySet() )
                {
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    if ( val instanceof String )
                    {
                        _prefEditor.putString( key, (String) val );
                    }
                    else if ( val instanceof Integer )
                    {
                        _prefEditor.putInt( key, (Integer) val );
                    }
                    else if ( val instanceof Long )
                    {
                        _prefEditor.putLong( key, (Long) val );
                    }
                    else if ( val instanceof Float )
                    {
                        _prefEditor.putFloat( key, (Float) val );
                    }
                    else if ( val instanceof Boolean )
                    {
                        _prefEditor.putBoolean( key, (Boolean) val );
                    }
                }
                _prefEditor.commit();
            }
        }
    }

    /**
     * Asks the store to check its file. When the check reports false, a full commit() runs, which
     * writes any pending edits and reopens the store. The method returns the check result, not the
     * commit result.
     */
    private boolean commitExternal()
    {
        boolean committed = false;
        if ( externalStore != null )
        {
            committed = externalStore.checkFile();
            if ( !committed )
            {
                commit();
            }
        }
        return committed;
    }

    /**
     * Editors are created once and kept across commits. The external editor is created only if
     * storage was writable at construction, so on read-only media edits reach the local side
     * alone.
     */
    private void prepareEditors()
    {
        if ( localEditor == null && localPrefs != null )
        {
            localEditor = localPrefs.edit();
        }
        if ( externalWritable )
        {
            if ( externalEditor == null && externalStore != null )
            {
                externalEditor = externalStore.edit();
            }
        }
        // Runs on every put and remove, so a failed file check flushes the edits already queued
        // before the new one is added.
        commitExternal();
    }

    public void putString( String key, String value )
    {
        // Empty keys and "t" are refused because "t" is the timestamp that commit writes. Accepted
        // values stay pending in the editors until commit().
        if ( StringUtils.isEmpty( key ) || ( key.equals( "t" ) ) )
        {
            return;
        }
        prepareEditors();
        if ( localEditor != null )
        {
            localEditor.putString( key, value );
        }
        if ( externalEditor != null )
        {
            externalEditor.putString( key, value );
        }
    }

    public void remove( String key )
    {
        // Uses the same key guard as putString; the removal takes effect only at commit().
        if ( StringUtils.isEmpty( key ) || ( key.equals( "t" ) ) )
        {
            return;
        }
        prepareEditors();
        if ( localEditor != null )
        {
            localEditor.remove( key );
        }
        if ( externalEditor != null )
        {
            externalEditor.remove( key );
        }
    }

    public boolean commit()
    {
        boolean localSucc = true;
        long millis = System.currentTimeMillis();
        if ( localEditor != null )
        {
            // Default mode stamps "t" with the commit time, so the next constructor sees this side
            // as the newer one.
            if ( !useAltTimestamp && localPrefs != null )
            {
                localEditor.putLong( "t", millis );
            }
            if ( !localEditor.commit() )
            {
                localSucc = false;
            }
        }
        if ( localPrefs != null && mContext != null )
        {
            // Reloading keeps localPrefs current for getString and for the copies below.
            localPrefs = mContext.getSharedPreferences( prefsName, Context.MODE_PRIVATE );
        }

        // access external storage
        String externalState = null;
        boolean commitSuccess = true;
        try
        {
            externalState = Environment.getExternalStorageState();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if ( ( !StringUtils.isEmpty( externalState ) ) )
        {
            if ( externalState.equals( "mounted" ) )
            {
                // A store that is still missing is opened now. This happens when storage was not
                // mounted at construction or opening failed. It is then filled from local in
                // default mode, or its content is copied into local in alt mode, before a fresh
                // editor is taken.
                if ( externalStore == null )
                {
                    StoreDir newExtDir = openExternalDir( dirName );
                    if ( newExtDir != null )
                    {
                        externalStore = newExtDir.openStore( prefsName, Context.MODE_PRIVATE );
                        if ( !useAltTimestamp )
                        {
                            copyToStore( localPrefs, externalStore );
                        }
                        else
                        {
                            copyToPrefs( externalStore, localPrefs );
                        }
                        externalEditor = externalStore.edit();
                    }
                }
                else
                {
                    try
                    {
                        if ( externalEditor != null )
                        {
                            // A false return or an exception marks the whole commit as failed,
                            // even when the local write succeeded.
                            if ( !this.externalEditor.commit() )
                            {
                                commitSuccess = false;
                            }
                        }
                    }
                    catch ( Exception e )
                    {
                        commitSuccess = false;
                    }
                }
            }
            // Because && binds tighter than ||, this condition reads as "mounted", or "mounted_ro"
            // with an open store. The store is then reopened from disk so that reads see the
            // committed data.
            if ( externalState.equals( "mounted" )
                 || externalState.equals( "mounted_ro" ) && externalStore != null )
            {
                try
                {
                    if (externalDir != null)
                    {
                        externalStore = this.externalDir.openStore( prefsName, Context.MODE_PRIVATE );
                    }
                }
                catch ( Exception e )
                {
                }
            }
        }
        // Only the external editor commit and the local commit affect the result. An unmounted or
        // absent external side counts as success.
        return commitSuccess && localSucc;
    }

    /**
     * Returns the value for the key, from the local preferences first and
     * from the external store otherwise.
     */
    public String getString( String key )
    {
        String ret = "";
        // This call may flush pending edits first if the store's file check fails.
        commitExternal();
        if ( localPrefs != null )
        {
            ret = localPrefs.getString( key, "" );
            // An empty local value, whether stored as empty or missing, falls through to the
            // external store. When neither side exists, the initial empty string is returned.
            if ( !StringUtils.isEmpty( ret ) )
            {
                return ret;
            }
        }
        if ( externalStore != null )
        {
            ret = externalStore.getString( key, "" );
        }
        return ret;
    }
}
