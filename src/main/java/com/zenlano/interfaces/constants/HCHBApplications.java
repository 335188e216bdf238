/*
 * Fixed set of applications. Each one carries a display name, an integer id and a fully qualified
 * application class name as a string, and Unknown uses -1 as its id.
 */
package com.zenlano.interfaces.constants;

public enum HCHBApplications
{
    Unknown("Unknown", -1, "Unknown"),
    Pointcare("PointCare", 170, "com.zenlano.android.pc.ui.PCApplication"),
    RSL("RSL", 171, "com.zenlano.android.rsl.RSLApplication");

    /**
     *
     * @param name The 'friendly' name for the enum, two words without a space
     */
    HCHBApplications(final String name, final int applicationID, final String fullyQualifiedApplicationClassName)
    {
    	_name = name;
    	_applicationId = applicationID;
    	FullyQualifiedApplicationClassName = fullyQualifiedApplicationClassName;
    }
    
    public int applicationID()
    {
        return _applicationId;
    }
    
    /**
     * Returns the display name rather than the constant name, so Pointcare prints as "PointCare".
     */
    @Override
    public String toString()
    {
    	return _name;
    }
    
    public final String FullyQualifiedApplicationClassName;
    private final int _applicationId;
    private final String _name;
}
