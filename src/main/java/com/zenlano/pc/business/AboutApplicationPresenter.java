/*
 * Presenter for the about screen. When the view is created, it fills text fields keyed by the
 * integer ids below with the device model and brand, the program version with the schema version
 * in parentheses, and the server code with the agent's id and name. Pressing the license button
 * opens the license information view. onCreated sets text only for DEVICE_MODEL, POINTCARE_VERSION
 * and POINTCARE_AGENTINFO.
 */
package com.zenlano.pc.business;

import com.zenlano.business.presenters.LicenseInformationPresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ISchema;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.ViewTypes;

public class AboutApplicationPresenter extends PCBasePresenter
{
    /**
     * Control ids that the view maps to its widgets. The values must match the ids the view uses.
     */
    public static final int DEVICE_MODEL = 1;
    public static final int DEVICE_SERIAL_NUMBER = 2;
    public static final int POINTCARE_VERSION = 3;
    public static final int POINTCARE_SCHEMA_VERSION = 4;
    public static final int POINTCARE_AGENTINFO = 5;
    public static final int LICENSE_BUTTON = 6;

    public AboutApplicationPresenter(PCState pcstate)
    {
        super(pcstate);
    }

    @Override
    public void onCreated(IBaseView basePresentationView)
    {
        super.onCreated(basePresentationView);

        String branchCode = com.zenlano.pc.business.Settings.SERVER_CODE.getValue();

        _view.setText(DEVICE_MODEL, _system.Device().getModel() + " (" + _system.Device().getBrand() + ")");
        _view.setText(
            POINTCARE_VERSION,
            _system.Application().getProgramVersion() + "  " +
            "(schema " +
            Integer.toString(_schema.getSchemaVersion()) +
            ")");

        String name = _pcstate.Agent.getFullName();
        // Adds " - name" only when a name exists. Example: server code "B1", agent 42 and an empty
        // name give "B1 (worker 42)".
        String nameShow = Utilities.isNullOrEmpty(name) ? "" : " - " + name;
        _view.setText(
            POINTCARE_AGENTINFO,
            branchCode +
            " (worker " +
            _pcstate.Agent.getAgentID() + nameShow +
            ")");
    }

    /**
     * This initializer runs during construction, so BusinessApplication.setApplication must
     * already have been called. Otherwise getApplication() returns null and the presenter cannot
     * be constructed.
     */
    private final ISchema _schema = BusinessApplication.getApplication().getSchema();

    @Override
    public boolean onButtonPressed(final int buttonControlID)
    {
        switch(buttonControlID)
        {
            case LICENSE_BUTTON:
                _view.startView(ViewTypes.LicenseInformation,new LicenseInformationPresenter());
                return true;
            default:
                break;
        }

        // Returning false reports that this presenter did not handle the button.
        return false;
    }
}
