package com.zenlano.pc.constants;

/**
 * Payor workflows; ID is FundingSource.type.
 */
public enum WorkflowType
{
    MEDICARE(1),
    MEDICAID(2),
    PRIVATE_INSURANCE(3);

    public final int ID;

    WorkflowType(int id)
    {
        ID = id;
    }
}
