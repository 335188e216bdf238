/*
 * Holds the single running application object in a static field. All reads and writes go through
 * one lock, and the helper methods reach the business thread and the schema's table columns
 * through it.
 */
package com.zenlano.pc.business;

import com.zenlano.core.BusinessThread;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.pc.interfaces.IPCApplication;

public class BusinessApplication
{
    private static IPCApplication _application;
    
    public static IPCApplication getApplication()
    {
    	synchronized(_lock)
    	{
    		return _application;
    	}
    }
    
    public static BusinessThread getBusinessThread()
    {
        // getApplication() returns null until setApplication has been called, so this method and
        // getSchemaTableColumn throw a NullPointerException before then.
        return getApplication().getBusinessThread();
    }
    
    public static void setApplication(IPCApplication application)
    {
    	synchronized(_lock)
    	{
    		_application = application;    		
    	}
    }
    
    public static IColumnInfo getSchemaTableColumn(String tableName,String columnName)
    {
        return getApplication().getSchema().getTableColumn(tableName, columnName);
    }
    
    private static final Object _lock = new Object();
}
