package com.zenlano.interfaces;

import java.util.List;

/**
 * One automatic schema migration; AutomaticSchemaUpgradeHelper runs it once, in sequence order.
 */
public interface ISchemaMigrationFile
{
    /** Logged once the migration has run, so it must be unique. */
    public String getName();
    public int getSequence();
    public List<String> getDownloadTableNames();
    public List<String> getUploadTableNames();
    public void Run();
}
