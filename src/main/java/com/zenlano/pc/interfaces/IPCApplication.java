package com.zenlano.pc.interfaces;

import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;

import java.io.IOException;

/**
 * The application with the open user database.
 */
public interface IPCApplication extends IApplication
{
    public IDatabase getDatabase() throws IOException;
}
