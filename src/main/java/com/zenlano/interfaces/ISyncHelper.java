package com.zenlano.interfaces;

import java.util.List;

/**
 * Local row handling around a sync upload and download.
 */
public interface ISyncHelper
{
	public void performPostUploadDeletes(List<ITableInfo> tableInfos);
	public void performPreDownloadDeletes(List<ITableInfo> tableInfos);
	public IQueryResult selectRowsForUpload(ITableInfo tableInfo);
	public IQueryResult selectRowsForUploadIncomplete(ITableInfo tableInfo);
}
