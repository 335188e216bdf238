package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

//-----------------------------------------------------------------------------
// The lightweight object class is a simple lightweight object containing
// read-only properties recreating one row of the table.
//-----------------------------------------------------------------------------
public class Facilities extends LWBase
{
   // Lightweight object class 'member variables', one per column.
   private Integer _F_ROWID;
   private Character _F_active;
   private String _F_city;
   /**
    * Fax and telephone are plain strings, with no formatting or digit check applied.
    */
   private String _F_fax;
   /**
    * These Integer wrappers may be null. Unboxing F_id or F_ROWID into an int would then throw
    * NullPointerException.
    */
   private Integer _F_id;
   /**
    * Unlike most columns, name, rftid and telephone carry no F_ prefix, and their getters follow
    * the field names as they stand.
    */
   private String _name;
   private Integer _rftid;
   private String _F_state;
   private String _F_street;
   private String _telephone;
   /**
    * Zip is a String, so leading zeros and any extension are kept as supplied.
    */
   private String _F_zip;


   //-----------------------------------------------------------------------------
   // Facilities
   // This is the constructor for the object instantiating it with the initial
   // state containing all of the column values for the row.
   //-----------------------------------------------------------------------------
   public Facilities(Integer F_ROWID, Character F_active, String F_city, String F_fax, Integer F_id, String name, Integer rftid, String F_state, String F_street, String telephone, String F_zip)
   {
      // This is the only place any field is set. Values go in unchecked, in column order, and the
      // many adjacent String parameters mean a swapped argument still compiles.
      _F_ROWID = F_ROWID;
      _F_active = F_active;
      _F_city = F_city;
      _F_fax = F_fax;
      _F_id = F_id;
      _name = name;
      _rftid = rftid;
      _F_state = F_state;
      _F_street = F_street;
      _telephone = telephone;
      _F_zip = F_zip;
   }
   //end Facilities

   
   //-----------------------------------------------------------------------------
   // F_ROWID
   // Read-only internal row ID.
   //-----------------------------------------------------------------------------
   public Integer getF_ROWID()
   {
      // The class has no setters and never calls updateLWState, so a changed row needs a new
      // instance.
      return _F_ROWID; 
   }
   // end get F_ROWID
   
   
   //-----------------------------------------------------------------------------
   // F_active
   //-----------------------------------------------------------------------------
   public Character getF_active()
   {
      // The stored Character may be null. Comparing it to a char primitive unboxes it and would
      // then throw.
      return _F_active; 
   }
   // end get F_active
   
   
   //-----------------------------------------------------------------------------
   // F_city
   // City of the facility mailing address
   //-----------------------------------------------------------------------------
   public String getF_city()
   {
      return _F_city; 
   }
   // end get F_city
   
   
   //-----------------------------------------------------------------------------
   // F_fax
   // Fax number of the facility.
   //-----------------------------------------------------------------------------
   public String getF_fax()
   {
      return _F_fax; 
   }
   // end get F_fax
   
   
   //-----------------------------------------------------------------------------
   // F_id
   // The facility ID.
   //-----------------------------------------------------------------------------
   public Integer getF_id()
   {
      return _F_id; 
   }
   // end get F_id
   
   
   //-----------------------------------------------------------------------------
   // name
   // Name of the facility.
   //-----------------------------------------------------------------------------
   public String getname()
   {
      return _name; 
   }
   // end get name
   
   
   //-----------------------------------------------------------------------------
   // rftid
   //-----------------------------------------------------------------------------
   public Integer getrftid()
   {
      return _rftid; 
   }
   // end get rftid
   
   
   //-----------------------------------------------------------------------------
   // F_state
   // State of the facility mailing address.
   //-----------------------------------------------------------------------------
   public String getF_state()
   {
      return _F_state; 
   }
   // end get F_state
   
   
   //-----------------------------------------------------------------------------
   // F_street
   // Street of the facility mailing address.
   //-----------------------------------------------------------------------------
   public String getF_street()
   {
      return _F_street; 
   }
   // end get F_street
   
   
   //-----------------------------------------------------------------------------
   // telephone
   // Phone number of the facility
   //-----------------------------------------------------------------------------
   public String gettelephone()
   {
      return _telephone; 
   }
   // end get telephone
   
   
   //-----------------------------------------------------------------------------
   // F_zip
   // zip code of the facility mailing address.
   //-----------------------------------------------------------------------------
   public String getF_zip()
   {
      return _F_zip; 
   }
   // end get F_zip
   
   

}
//end Facilities
