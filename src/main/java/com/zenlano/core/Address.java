package com.zenlano.core;

/**
 * A name with a postal address, phone and fax, shown as one block of text.
 */
public class Address
{
    private final String _name;
    private final String _street1;
    private final String _street2;
    private final String _city;
    private final String _state;
    private final String _zip;
    private final String _phone;
    private final String _fax;

    public Address(String name, String street1, String street2, String city, String state, String zip, String phone, String fax)
    {
        _name = name;
        _street1 = street1;
        _street2 = street2;
        _city = city;
        _state = state;
        _zip = zip;
        _phone = phone;
        _fax = fax;
    }

    /** One line each for the name, streets, "City, ST Zip", phone and fax; empty parts are left out. */
    public String getAddressString()
    {
        StringBuilder sb = new StringBuilder();
        appendLine(sb, "", _name);
        appendLine(sb, "", _street1);
        appendLine(sb, "", _street2);
        String cityState = Utilities.isEmpty(_city) ? Utilities.ifNullReturnEmptyString(_state).trim()
                : _city.trim() + (Utilities.isEmpty(_state) ? "" : ", " + _state.trim());
        appendLine(sb, "", (cityState + " " + Utilities.ifNullReturnEmptyString(_zip).trim()).trim());
        appendLine(sb, "Phone: ", _phone);
        appendLine(sb, "Fax: ", _fax);
        return sb.toString();
    }

    private static void appendLine(StringBuilder sb, String label, String value)
    {
        if (!Utilities.isEmpty(value))
        {
            if (sb.length() > 0)
            {
                sb.append('\n');
            }
            sb.append(label).append(value.trim());
        }
    }
}
