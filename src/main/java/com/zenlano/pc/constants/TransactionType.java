package com.zenlano.pc.constants;

/**
 * Row transaction state kept in each table's TransType column until the server confirms it.
 */
public enum TransactionType
{
    Add('A'),
    Update('U'),
    Delete('D'),
    Unchanged('S');

    public final char Code;

    TransactionType(char code)
    {
        Code = code;
    }

    public static TransactionType transTypeDBStringToEnum(Character code)
    {
        if (code == null)
        {
            return Unchanged;
        }
        for (TransactionType t : values())
        {
            if (t.Code == Character.toUpperCase(code.charValue()))
            {
                return t;
            }
        }
        return Unchanged;
    }

    public static TransactionType transTypeDBStringToEnum(String code)
    {
        return transTypeDBStringToEnum(code == null || code.trim().isEmpty() ? null : Character.valueOf(code.trim().charAt(0)));
    }

    /**
     * A row the server has not seen yet stays an Add; any other row becomes an Update.
     */
    public static TransactionType evalTranstypeForUpdate(TransactionType current)
    {
        return current == Add ? Add : Update;
    }

    public static TransactionType evalTranstypeForUpdate(Character current)
    {
        // A row with no transaction type yet was made on the device and is new to the server.
        return current == null ? Add : evalTranstypeForUpdate(transTypeDBStringToEnum(current));
    }

    /**
     * True when a change of the row has been sent (it carries a server process id) and the server
     * has not yet confirmed it.
     */
    public static boolean serverTransactionIsPending(TransactionType type, Integer processID)
    {
        return type != null && type != Unchanged && processID != null && processID.intValue() > 0;
    }

    public static boolean serverTransactionIsPending(Character type, Integer processID)
    {
        return serverTransactionIsPending(transTypeDBStringToEnum(type), processID);
    }
}
