/*
 * Holds one row tying a payor source and an episode id to two effective dates, an exclude date and
 * a warning date. It extends LWBase, and each of its setters calls updateLWState after assigning.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PayorsourceDiagnosisIneligibilityDates extends LWBase
{
   private Integer _payorsourceid;
   private HDateTime _warningeffectivedate;
   private HDateTime _excludeeffectivedate;
   private Integer _epiid;
   private Integer _ROWID;
   
   /**
    * The two HDateTime parameters are adjacent and share a type, exclude date first and then
    * warning date, so swapping them still compiles.
    */
   public PayorsourceDiagnosisIneligibilityDates(
           Integer ROWID,
           Integer epiid,
           Integer payorsourceid,
           HDateTime excludeeffectivedate,
           HDateTime warningeffectivedate)   
   {
   
      _ROWID = ROWID;
      _epiid = epiid;
      _payorsourceid = payorsourceid;
      _excludeeffectivedate = excludeeffectivedate;
      _warningeffectivedate = warningeffectivedate;
      
   }
   
   public PayorsourceDiagnosisIneligibilityDates()
   {
   }

   public Integer get_ROWID() {
      return _ROWID;
   }
   
   public void set_ROWID(Integer ROWID) {
      _ROWID = ROWID;
      updateLWState();
   }
   
   /**
    * _epiid and _warningeffectivedate have getters but no setters, so they change only through the
    * constructor.
    */
   public Integer get_epiidd() {
      return _epiid;
   }
   
   public Integer get_payorsourceid() {
      return _payorsourceid;
   }
   
   public void set_payorsourceid(Integer payorsourceid) {
      _payorsourceid = payorsourceid;
      updateLWState();
   }
   
   public HDateTime get_excludeeffectivedate() {
      return _excludeeffectivedate;
   }
   
   public void set_excludeeffectivedate(HDateTime excludeeffectivedate) {
      _excludeeffectivedate = excludeeffectivedate;
      updateLWState();
   }
   
   public HDateTime get_warningeffectivedate() {
      return _warningeffectivedate;
   }
   
}
