/*
 * Writes an INI file describing the signed-in agent for other programs on the device to read. The
 * constructor fixes the output directory from the view's files folder and sets the timestamp
 * formatter to GMT. writeInterfaceINIFile first deletes any existing file, then builds the text in
 * formatData and hands it to writeFile. A failed delete stops the run before anything is written,
 * while write and close failures are only logged as warnings.
 */
package com.zenlano.pc.business.thirdpartyinterfaces;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.FileUtils;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.HSimpleDateFormat;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimeZone;

public class ThirdPartyDeviceIdInterface {
    private final PCState _pcstate;
    private final String _outputPath;
    private final String _interfaceFilename = "hchbinfo.ini";
    private final HSimpleDateFormat _dateFormatter = new HSimpleDateFormat("yy-MM-dd HH:mm:ss");
    private BasePresenter _basePresenter = null;
    
    public ThirdPartyDeviceIdInterface(final PCState pcstate, 
            final ISystemAPI systemAPI, final BasePresenter basePresenter)
    {
        _pcstate = pcstate;
        // Forcing GMT makes the TimeStamp line UTC whatever the device's own time zone is.
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        _outputPath = basePresenter.getView().getFilesDir().getAbsolutePath();
        _basePresenter = basePresenter;
    }
    
    public void writeInterfaceINIFile()
    {
        String fullFilename= _outputPath + File.separator + _interfaceFilename;
        // deleteFile returns false only when FileUtils.delete throws IOException; that failure is
        // logged there and the new file is not written.
        if (!this.deleteFile(fullFilename))
            return;
        
        // Format the file, then write it.
        String formattedInfo = formatData();
        writeFile(formattedInfo);

        Logger.info("Device", fullFilename + " written");
    }
    
    private boolean deleteFile(String fullFilename)
    {
        try {
            FileUtils.delete(fullFilename);
        }
        catch (IOException e)
        {
            Logger.warning("Device", new Exception("Third party interface file dump failed at deleteFile " + fullFilename,e));
            return false;
        }
        return true;
    }
    
    /* File should look something like this
     * 
       [AgentInfo]
       AgentID=0000005
       AgentName=First Last
       AgencyName=YourAgencyNameVisibleToAgent
       HomeBranch=1234
       TimeStamp=yy-MM-dd HH:mm:ss (GMT Time [UTC])
     * */
     
    private String formatData()
    {
        String newline = System.getProperty("line.separator");
        
        HDateTime currentTime = new HDateTime();
        
        String section = "[AgentInfo]" + newline;
        String agentID = "AgentID=" + _pcstate.Agent.getAgentID() + newline;
        String agentName = "AgentName=" + _pcstate.Agent.getFullNameAsFirstLast() + newline;
        // replace removes every "_A" in the server code, so "XYZ_A" becomes "XYZ".
        String agencyName = "AgencyName=" + Settings.SERVER_CODE.getValue().toString().replace("_A","") + newline;
        String homeBranch = "HomeBranch=" + _pcstate.Agent.getHomeBranch() + newline;
        // The timestamp is the last line, so no line separator follows it.
        String timeStamp = "TimeStamp=" + _dateFormatter.format(currentTime);
        
        String allText = section + agentID + agentName + agencyName + homeBranch + timeStamp;
        return allText;
    }
    
    private void writeFile(String formattedInfo)
    {       
        FileOutputStream fileWriter = null;
        try
        {
            // The stream comes from the view by bare file name, not by the full path that
            // deleteFile removed.
            fileWriter = _basePresenter.getView().createReadableOutputStream(_interfaceFilename);
            // getBytes() encodes with the platform default charset.
            fileWriter.write(formattedInfo.getBytes());
            fileWriter.flush();
        }
        catch (IOException e)
        {
            Logger.warning("Device", new Exception("Third party interface file dump failed at writeFile while writing the stream. File " + _interfaceFilename, e));
        }
        finally
        {
            // The stream is closed even when write or flush threw; close errors are logged and not
            // rethrown, so callers never see a failure.
            if (fileWriter != null)
            {
                try
                {
                    fileWriter.close();
                }
                catch (IOException e)
                {
                    Logger.warning("Device", new Exception("Third party interface file dump failed at writeFile while closing the stream. File " + _interfaceFilename, e));
                }
            }
        }
        
    }

    
}
