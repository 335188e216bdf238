package com.zenlano.pc.constants;

/**
 * Filters of the facility search.
 */
public enum FacilityListFilter
{
    All,
    Name,
    Type,
    NameAndType
}
