/*
 * Holds one row of the AnatomicalLocations table: a location with its description, gender, image,
 * bounding box, parent and a slash-separated hierarchy of location ids. Most columns have setters
 * that store the value and then call updateLWState. The row id and the two high-level coordinates
 * are set only by the full constructor. getHierarchyList turns the hierarchy text into numbers,
 * and toString returns the description alone.
 */
package com.zenlano.pc.interfaces.lw.wounds;

import com.zenlano.core.LWBase;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps to the AnatomicalLocations table.
 */
public class AnatomicalLocations extends LWBase
{
    private Integer _ROWID;
    private Character _Active;
    private String _BoundingBox;
    private String _Description;
    private Character _Gender;
    private String _Hierarchy;
    private Integer _HierarchyLevel;
    private String _ImageName;
    private Integer _LocationID;
    private String _Parent;
    private String _ShortDescription;
    private Integer _HighLevelX;
    private Integer _HighLevelY;

    /**
     * Leaves every field null. The row id and the high-level coordinates then stay null, since
     * they have no setters.
     */
    public AnatomicalLocations()
    {
    }

    public AnatomicalLocations(Integer ROWID, Character Active, String BoundingBox, String Description, Character Gender, String Hierarchy, Integer HierarchyLevel, String ImageName, Integer LocationID, String Parent, String ShortDescription, Integer HighLevelX, Integer HighLevelY)
    {
        _ROWID = ROWID;
        _Active = Active;
        _BoundingBox = BoundingBox;
        _Description = Description;
        _Gender = Gender;
        _Hierarchy = Hierarchy;
        _HierarchyLevel = HierarchyLevel;
        _ImageName = ImageName;
        _LocationID = LocationID;
        _Parent = Parent;
        _ShortDescription = ShortDescription;
        _HighLevelX = HighLevelX;
        _HighLevelY = HighLevelY;
    }

    public Integer getROWID(){ return _ROWID; }
    public Character getActive(){ return _Active; }
    public void setActive(Character Active)
    {
        _Active = Active;
        updateLWState();
    }
    public String getBoundingBox(){ return _BoundingBox; }
    public void setBoundingBox(String BoundingBox)
    {
        _BoundingBox = BoundingBox;
        updateLWState();
    }
    public String getDescription(){ return _Description; }
    public void setDescription(String Description)
    {
        _Description = Description;
        updateLWState();
    }
    public Character getGender(){ return _Gender; }
    public void setGender(Character Gender)
    {
        _Gender = Gender;
        updateLWState();
    }
    public String getHierarchy(){ return _Hierarchy; }
    public void setHierarchy(String Hierarchy)
    {
        // Changing Hierarchy changes what getHierarchyList returns, because the list is rebuilt
        // from the text on each call.
        _Hierarchy = Hierarchy;
        updateLWState();
    }
    public Integer getHierarchyLevel(){ return _HierarchyLevel; }
    public void setHierarchyLevel(Integer HierarchyLevel)
    {
        _HierarchyLevel = HierarchyLevel;
        updateLWState();
    }
    public String getImageName(){ return _ImageName; }
    public void setImageName(String ImageName)
    {
        _ImageName = ImageName;
        updateLWState();
    }
    public Integer getLocationID(){ return _LocationID; }
    public void setLocationID(Integer LocationID)
    {
        _LocationID = LocationID;
        updateLWState();
    }
    public String getParent(){ return _Parent; }
    public void setParent(String Parent)
    {
        _Parent = Parent;
        updateLWState();
    }
    public String getShortDescription(){ return _ShortDescription; }
    public void setShortDescription(String ShortDescription)
    {
        _ShortDescription = ShortDescription;
        updateLWState();
    }
    public Integer getHighLevelX(){ return _HighLevelX; }
    public Integer getHighLevelY(){ return _HighLevelY; }

    /** The location IDs of Hierarchy ("1/2/3"), root first. */
    public List<Integer> getHierarchyList()
    {
        // A new list is built on each call, so callers may change it without touching _Hierarchy.
        // A null hierarchy gives an empty list.
        List<Integer> ids = new ArrayList<Integer>();
        if (_Hierarchy != null)
        {
            for (String part : _Hierarchy.split("/"))
            {
                // Blank parts from doubled, leading or trailing slashes are skipped: " 1/ 2//3/"
                // gives [1, 2, 3].
                if (!part.trim().isEmpty())
                    ids.add(Integer.valueOf(part.trim()));
            }
        }
        return ids;
    }

    /** The body map's "Select a location" menu shows each location by its description. */
    @Override
    public String toString()
    {
        // Returns null when no description is set.
        return _Description;
    }
}
