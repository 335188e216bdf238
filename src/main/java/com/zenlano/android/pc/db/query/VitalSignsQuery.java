/*
 * Reads and writes rows of the VitalSignParameters table as VitalSigns objects; each row holds
 * lower and upper bounds for a set of vital-sign measurements. The two load methods append a WHERE
 * clause to SelectVitalSigns and run it on the query's database. fillListFromCursor and
 * fillFromCursor then turn every returned row into an object marked UNCHANGED. Callers edit
 * objects and set their state; saveLW chooses an UPDATE, a delete or an INSERT from that state and
 * resets it to UNCHANGED. saveLWList does the same for a whole list and drops the deleted entries
 * from it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VitalSigns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class VitalSignsQuery extends BaseQuery
{

    /**
     * The parameter names match the keys saveLW puts in its map for the NEW case. ROWID is not
     * listed, and the value insertRow returns becomes the object's ROWID.
     */
    public static final String InsertVitalSigns = " INSERT INTO VitalSignParameters ( csvid,DiastolicBPLower,DiastolicBPUpper,epiid,FBSLower,FBSUpper,GirthCMLower,GirthCMUpper,GirthLower,GirthUpper,INRLevelLower,INRLevelUpper,O2SatLower,O2SatUpper,orderid,PainLower,PainUpper,PTLevelLower,PTLevelUpper,PulseLower,PulseUpper,RBSLower,RBSUpper,RespLower,RespUpper,SystolicBPLower,SystolicBPUpper,TempLower,TempUpper,transtype,VisitStatus,WeightKGLower,WeightKGUpper,WeightLower,WeightUpper) VALUES (@csvid,@DiastolicBPLower,@DiastolicBPUpper,@epiid,@FBSLower,@FBSUpper,@GirthCMLower,@GirthCMUpper,@GirthLower,@GirthUpper,@INRLevelLower,@INRLevelUpper,@O2SatLower,@O2SatUpper,@orderid,@PainLower,@PainUpper,@PTLevelLower,@PTLevelUpper,@PulseLower,@PulseUpper,@RBSLower,@RBSUpper,@RespLower,@RespUpper,@SystolicBPLower,@SystolicBPUpper,@TempLower,@TempUpper,@transtype,@VisitStatus,@WeightKGLower,@WeightKGUpper,@WeightLower,@WeightUpper)";
    /**
     * Every column is aliased to its own name because fillFromCursor looks columns up by these
     * names. The string ends with the table alias and a space, so callers can append a WHERE
     * clause directly.
     */
    public static final String SelectVitalSigns = "SELECT ROWID AS ROWID,csvid AS csvid,DiastolicBPLower AS DiastolicBPLower,DiastolicBPUpper AS DiastolicBPUpper,epiid AS epiid,FBSLower AS FBSLower,FBSUpper AS FBSUpper,GirthCMLower AS GirthCMLower,GirthCMUpper AS GirthCMUpper,GirthLower AS GirthLower,GirthUpper AS GirthUpper,INRLevelLower AS INRLevelLower,INRLevelUpper AS INRLevelUpper,O2SatLower AS O2SatLower,O2SatUpper AS O2SatUpper,orderid AS orderid,PainLower AS PainLower,PainUpper AS PainUpper,PTLevelLower AS PTLevelLower,PTLevelUpper AS PTLevelUpper,PulseLower AS PulseLower,PulseUpper AS PulseUpper,RBSLower AS RBSLower,RBSUpper AS RBSUpper,RespLower AS RespLower,RespUpper AS RespUpper,SystolicBPLower AS SystolicBPLower,SystolicBPUpper AS SystolicBPUpper,TempLower AS TempLower,TempUpper AS TempUpper,transtype AS transtype,VisitStatus AS VisitStatus,WeightKGLower AS WeightKGLower,WeightKGUpper AS WeightKGUpper,WeightLower AS WeightLower,WeightUpper AS WeightUpper FROM VitalSignParameters as VSP ";
    public static final String UpdateVitalSigns = " UPDATE VitalSignParameters SET csvid = @csvid,DiastolicBPLower = @DiastolicBPLower,DiastolicBPUpper = @DiastolicBPUpper,epiid = @epiid,FBSLower = @FBSLower,FBSUpper = @FBSUpper,GirthCMLower = @GirthCMLower,GirthCMUpper = @GirthCMUpper,GirthLower = @GirthLower,GirthUpper = @GirthUpper,INRLevelLower = @INRLevelLower,INRLevelUpper = @INRLevelUpper,O2SatLower = @O2SatLower,O2SatUpper = @O2SatUpper,orderid = @orderid,PainLower = @PainLower,PainUpper = @PainUpper,PTLevelLower = @PTLevelLower,PTLevelUpper = @PTLevelUpper,PulseLower = @PulseLower,PulseUpper = @PulseUpper,RBSLower = @RBSLower,RBSUpper = @RBSUpper,RespLower = @RespLower,RespUpper = @RespUpper,SystolicBPLower = @SystolicBPLower,SystolicBPUpper = @SystolicBPUpper,TempLower = @TempLower,TempUpper = @TempUpper,transtype = @transtype,VisitStatus = @VisitStatus,WeightKGLower = @WeightKGLower,WeightKGUpper = @WeightKGUpper,WeightLower = @WeightLower,WeightUpper = @WeightUpper WHERE ROWID = @ROWID";


    public VitalSignsQuery(IDatabase database)
    {
        super(database);
    }

    /**
     * Builds one VitalSigns from the cursor's current row. The arguments are positional, so their
     * order must follow the VitalSigns constructor, and each getter's type must match the field it
     * feeds. The INR, O2 saturation, PT, temperature and kilogram-weight bounds are read as
     * doubles, orderid as a string, transtype and VisitStatus as chars, and the rest as ints.
     */
    public static VitalSigns fillFromCursor(final IQueryResult c)
    {
        VitalSigns list = new VitalSigns(
        c.getIntAt("ROWID"),
        c.getIntAt("csvid"),
        c.getIntAt("DiastolicBPLower"),
        c.getIntAt("DiastolicBPUpper"),
        c.getIntAt("epiid"),
        c.getIntAt("FBSLower"),
        c.getIntAt("FBSUpper"),
        c.getIntAt("GirthCMLower"),
        c.getIntAt("GirthCMUpper"),
        c.getIntAt("GirthLower"),
        c.getIntAt("GirthUpper"),
        c.getDoubleAt("INRLevelLower"),
        c.getDoubleAt("INRLevelUpper"),
        c.getDoubleAt("O2SatLower"),
        c.getDoubleAt("O2SatUpper"),
        c.getStringAt("orderid"),
        c.getIntAt("PainLower"),
        c.getIntAt("PainUpper"),
        c.getDoubleAt("PTLevelLower"),
        c.getDoubleAt("PTLevelUpper"),
        c.getIntAt("PulseLower"),
        c.getIntAt("PulseUpper"),
        c.getIntAt("RBSLower"),
        c.getIntAt("RBSUpper"),
        c.getIntAt("RespLower"),
        c.getIntAt("RespUpper"),
        c.getIntAt("SystolicBPLower"),
        c.getIntAt("SystolicBPUpper"),
        c.getDoubleAt("TempLower"),
        c.getDoubleAt("TempUpper"),
        c.getCharAt("transtype"),
        c.getCharAt("VisitStatus"),
        c.getDoubleAt("WeightKGLower"),
        c.getDoubleAt("WeightKGUpper"),
        c.getIntAt("WeightLower"),
        c.getIntAt("WeightUpper"));
        // A freshly read object matches its row, and saveLW does no database work for UNCHANGED,
        // so saving an untouched list writes nothing.
        list.setLWState(LWBase.LWStates.UNCHANGED);
        return list;
    }

    public static List<VitalSigns> fillListFromCursor(final IQueryResult c)
    {
        
        // Pre-sized with the row count. moveNext is called before each read, so the first call
        // positions on the first row, and an empty result gives an empty list.
        List<VitalSigns> list = new ArrayList<VitalSigns>(c.getRowCount());
        while (c.moveNext())
            list.add(fillFromCursor(c));

        // The cursor is closed once all rows are read, so the result can't be read again after
        // this returns.
        c.close();
        return list;
    }

    public static void saveLW(IDatabase db,VitalSigns _lw)
    {
        BaseQuery bQuery = new BaseQuery(db);
        
        // Only CHANGED, DELETED and NEW touch the database; any other state goes straight to the
        // reset below.
        switch (_lw.getLWState())
        {
            case CHANGED:
            {
               // The keys carry the @ prefix used by the parameters in UpdateVitalSigns and
               // InsertVitalSigns.
               HashMap<String,Object> map = new HashMap<String,Object>();

                    map.put("@csvid", _lw.getcsvid());
                    map.put("@DiastolicBPLower", _lw.getDiastolicBPLower());
                    map.put("@DiastolicBPUpper", _lw.getDiastolicBPUpper());
                    map.put("@epiid", _lw.getepiid());
                    map.put("@FBSLower", _lw.getFBSLower());
                    map.put("@FBSUpper", _lw.getFBSUpper());
                    map.put("@GirthCMLower", _lw.getGirthCMLower());
                    map.put("@GirthCMUpper", _lw.getGirthCMUpper());
                    map.put("@GirthLower", _lw.getGirthLower());
                    map.put("@GirthUpper", _lw.getGirthUpper());
                    map.put("@INRLevelLower", _lw.getINRLevelLower());
                    map.put("@INRLevelUpper", _lw.getINRLevelUpper());
                    map.put("@O2SatLower", _lw.getO2SatLower());
                    map.put("@O2SatUpper", _lw.getO2SatUpper());
                    map.put("@orderid", _lw.getorderid());
                    map.put("@PainLower", _lw.getPainLower());
                    map.put("@PainUpper", _lw.getPainUpper());
                    map.put("@PTLevelLower", _lw.getPTLevelLower());
                    map.put("@PTLevelUpper", _lw.getPTLevelUpper());
                    map.put("@PulseLower", _lw.getPulseLower());
                    map.put("@PulseUpper", _lw.getPulseUpper());
                    map.put("@RBSLower", _lw.getRBSLower());
                    map.put("@RBSUpper", _lw.getRBSUpper());
                    map.put("@RespLower", _lw.getRespLower());
                    map.put("@RespUpper", _lw.getRespUpper());
                    map.put("@SystolicBPLower", _lw.getSystolicBPLower());
                    map.put("@SystolicBPUpper", _lw.getSystolicBPUpper());
                    map.put("@TempLower", _lw.getTempLower());
                    map.put("@TempUpper", _lw.getTempUpper());
                    map.put("@transtype", _lw.gettranstype());
                    map.put("@VisitStatus", _lw.getVisitStatus());
                    map.put("@WeightKGLower", _lw.getWeightKGLower());
                    map.put("@WeightKGUpper", _lw.getWeightKGUpper());
                    map.put("@WeightLower", _lw.getWeightLower());
                    map.put("@WeightUpper", _lw.getWeightUpper());
                    // the UPDATE statement selects its row by @ROWID
                    map.put("@ROWID", _lw.getROWID());
                    bQuery.updateRow(UpdateVitalSigns, map);
                 break;
            }

            case DELETED:
            {
                 // Removes the row by ROWID but leaves the object itself for the caller;
                 // saveLWList drops such objects from its list.
                 bQuery.deleteRow(_lw.getROWID(), "VitalSignParameters");
                break;
            }

            case NEW:
            {
               HashMap<String,Object> map = new HashMap<String,Object>();

                    map.put("@csvid", _lw.getcsvid());
                    map.put("@DiastolicBPLower", _lw.getDiastolicBPLower());
                    map.put("@DiastolicBPUpper", _lw.getDiastolicBPUpper());
                    map.put("@epiid", _lw.getepiid());
                    map.put("@FBSLower", _lw.getFBSLower());
                    map.put("@FBSUpper", _lw.getFBSUpper());
                    map.put("@GirthCMLower", _lw.getGirthCMLower());
                    map.put("@GirthCMUpper", _lw.getGirthCMUpper());
                    map.put("@GirthLower", _lw.getGirthLower());
                    map.put("@GirthUpper", _lw.getGirthUpper());
                    map.put("@INRLevelLower", _lw.getINRLevelLower());
                    map.put("@INRLevelUpper", _lw.getINRLevelUpper());
                    map.put("@O2SatLower", _lw.getO2SatLower());
                    map.put("@O2SatUpper", _lw.getO2SatUpper());
                    map.put("@orderid", _lw.getorderid());
                    map.put("@PainLower", _lw.getPainLower());
                    map.put("@PainUpper", _lw.getPainUpper());
                    map.put("@PTLevelLower", _lw.getPTLevelLower());
                    map.put("@PTLevelUpper", _lw.getPTLevelUpper());
                    map.put("@PulseLower", _lw.getPulseLower());
                    map.put("@PulseUpper", _lw.getPulseUpper());
                    map.put("@RBSLower", _lw.getRBSLower());
                    map.put("@RBSUpper", _lw.getRBSUpper());
                    map.put("@RespLower", _lw.getRespLower());
                    map.put("@RespUpper", _lw.getRespUpper());
                    map.put("@SystolicBPLower", _lw.getSystolicBPLower());
                    map.put("@SystolicBPUpper", _lw.getSystolicBPUpper());
                    map.put("@TempLower", _lw.getTempLower());
                    map.put("@TempUpper", _lw.getTempUpper());
                    map.put("@transtype", _lw.gettranstype());
                    map.put("@VisitStatus", _lw.getVisitStatus());
                    map.put("@WeightKGLower", _lw.getWeightKGLower());
                    map.put("@WeightKGUpper", _lw.getWeightKGUpper());
                    map.put("@WeightLower", _lw.getWeightLower());
                    map.put("@WeightUpper", _lw.getWeightUpper());
                    // Stores the new row id on the object, so a later CHANGED or DELETED save
                    // targets this row. The returned value is narrowed to int here.
                    _lw.setROWID((int) bQuery.insertRow(InsertVitalSigns, map));

                break;
            }
        }
        // Runs after every case, so saving the same object again without a new state change does
        // nothing.
        _lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Deleted entries are collected before calling saveLW, because saveLW resets their state to
     * UNCHANGED and they could no longer be told apart afterwards.
     */
    public static void saveLWList(IDatabase database, List<VitalSigns> list)
    {
        List<VitalSigns> toRemove = new ArrayList<VitalSigns>();
        for(VitalSigns lw : list)
        {
            if(lw.getLWState() == LWBase.LWStates.DELETED)
                toRemove.add(lw);

            saveLW(database, lw);
        }

       // Removal waits until the for-each loop has finished, since removing from a standard Java
       // list while iterating it makes the iterator throw ConcurrentModificationException.
       for(int i = 0; i < toRemove.size(); i++)
           list.remove(toRemove.get(i));
    }

    public List<VitalSigns> loadByVitalSignsEpiid(int epiid)
    {
        IQuery query = _db.createQuery(SelectVitalSigns + " where epiid = @epiid");

        query.addParameter("@epiid", epiid);

        return fillListFromCursor(_db.execQuery(query));
    }

    public List<VitalSigns> loadByVitalSignsCsvid(int csvId)
    {
        IQuery query = _db.createQuery(SelectVitalSigns + " where csvid = @csvid");

        query.addParameter("@csvid", csvId);

        return fillListFromCursor(_db.execQuery(query));
    }
}
