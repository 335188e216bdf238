/*
 * Reads and writes rows of the Signatures table for a visit, identified by csvid. The static
 * fillFromCursor and saveLW methods map cursor rows to Signatures entities and persist each entity
 * by its LW state: they insert, update or delete it and then mark it UNCHANGED. The instance
 * methods run parameterised SQL through the inherited _db handle. The loaders return lists or a
 * single voice-signature row, the saveSignature overloads replace every row for a csvid, feature
 * code and signer with new ones, and the isAlreadySigned checks report whether any matching row
 * exists.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.SignatureFeatureCode;
import com.zenlano.pc.constants.SignerType;
import com.zenlano.pc.interfaces.lw.Signatures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SignaturesQuery extends BaseQuery
{
    /**
     * Parameter name shared by the insert, update and voice-signature SQL; each statement spells
     * the placeholder this way, so the map key must match it exactly.
     */
    private static final String VOICE_SIGNATURE_FILE_NAME_PARAM = "@voiceSignatureFileName";

    //-----------------------------------------------------
    //SQL statements and their constants definitions starts
    //-----------------------------------------------------
    public static final String SelectSignatures;
    /**
     * Builds the select list once at class load; every column is aliased so fillFromCursor can
     * read it by that alias, with voicesignaturefilename read back as voiceSignatureFileName.
     */
    static
    {
        StringBuilder selectSignatures = new StringBuilder();
        selectSignatures.append("SELECT ROWID AS ROWID,");
        selectSignatures.append("Coords AS Coords,");
        selectSignatures.append("csvid AS csvid,");
        selectSignatures.append("featureCode AS featureCode,");
        selectSignatures.append("Seq AS Seq,");
        selectSignatures.append("signer AS signer,");
        selectSignatures.append("VisitStatus AS VisitStatus, ");
        selectSignatures.append("voicesignaturefilename AS voiceSignatureFileName ");
        selectSignatures.append(" FROM Signatures as S ");
        SelectSignatures = selectSignatures.toString();
    }

    /**
     * ROWID is left out so the database assigns it; saveLW reads the new id back from insertRow.
     */
    public static final String InsertSignatures = " INSERT INTO Signatures ( Coords,csvid,featureCode,Seq,signer,VisitStatus,voicesignaturefilename)" +
            " VALUES "+
            "(@Coords,@csvid,@featureCode,@Seq,@signer,@VisitStatus,@voiceSignatureFileName)";
    public static final String UpdateSignatures = " UPDATE Signatures SET Coords = @Coords,csvid = @csvid,featureCode = @featureCode,Seq = @Seq,signer = @signer,VisitStatus = @VisitStatus,voicesignaturefilename = @voiceSignatureFileName WHERE ROWID = @ROWID";

    //-----------------------------------------------------
    //SQL statements and their constants definitions ends
    //-----------------------------------------------------

    public SignaturesQuery(IDatabase db)
    {
        super(db);
    }

    //--------------------------------------------------------
    //fillFromCursor implementation starts
    //--------------------------------------------------------

    public static Signatures fillFromCursor(IQueryResult result)
    {
        // Reads the current row by column alias; the argument order must match the Signatures
        // constructor: ROWID, Coords, csvid, featureCode, Seq, signer, VisitStatus, voice file
        // name.
        Signatures signatures = new Signatures(result.getIntAt(
                "ROWID"), result.getStringAt("Coords"), result.getIntAt(
                "csvid"), result.getCharAt("featureCode"),result.getIntAt(
                "Seq"), result.getCharAt("signer"), result.getCharAt("VisitStatus"),result.getStringAt("voiceSignatureFileName") );
        // A freshly loaded entity matches the database, so saveLW writes nothing for it until its
        // state is changed.
        signatures.setLWState(LWBase.LWStates.UNCHANGED);
        return signatures;
    }

    public static List<Signatures> fillListFromCursor(IQueryResult result)
    {
        // Walks the cursor with moveNext and closes it afterwards, so the caller must not use the
        // result again; the row count only presizes the list.
        List<Signatures> list = new ArrayList<Signatures>(result.getRowCount());
        while (result.moveNext())
            list.add(fillFromCursor(result));
        result.close();
        return list;
    }

    public static void saveLW(IDatabase db, Signatures signatures)
    {
        BaseQuery query = new BaseQuery(db);
        Map<String,Object> parms;

        // Picks the SQL by the entity's LW state; UNCHANGED and any other state fall to default
        // and write nothing.
        switch (signatures.getLWState())
        {
        case NEW:
            parms = new HashMap<String,Object>();

            parms.put("@Coords", signatures.getCoords());
            parms.put("@csvid", signatures.getcsvid());
            parms.put("@featureCode", signatures.getfeatureCode());
            parms.put("@Seq", signatures.getSeq());
            parms.put("@signer", signatures.getsigner());
            parms.put("@VisitStatus", signatures.getVisitStatus());
            parms.put(VOICE_SIGNATURE_FILE_NAME_PARAM, signatures.getVoiceSignatureFileName());

            // insertRow returns the new row id as a long; it is narrowed to int and stored so a
            // later CHANGED or DELETED save targets this row.
            long rowid = query.insertRow(InsertSignatures, parms);
            signatures.setROWID((int)rowid);
            break;

        case CHANGED:
            parms = new HashMap<String,Object>();

            parms.put("@ROWID", signatures.getROWID());
            parms.put("@Coords", signatures.getCoords());
            parms.put("@csvid", signatures.getcsvid());
            parms.put("@featureCode", signatures.getfeatureCode());
            parms.put("@Seq", signatures.getSeq());
            parms.put("@signer", signatures.getsigner());
            parms.put("@VisitStatus", signatures.getVisitStatus());
            parms.put(VOICE_SIGNATURE_FILE_NAME_PARAM, signatures.getVoiceSignatureFileName());

            query.updateRow(UpdateSignatures, parms);
            break;

        case DELETED:
            // Deletes by ROWID alone, using the id set when the entity was loaded or inserted.
            query.deleteRow(signatures.getROWID(), "Signatures");
            break;
        default:
            break;
        }
        // Runs for every state, including DELETED, so a repeated save of the same entity writes
        // nothing.
        signatures.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<Signatures> items)
    {
        // Deleted entities are collected and removed from items only after the loop, because
        // removing from a list while iterating it with for-each throws
        // ConcurrentModificationException.
        List<Signatures> list = new ArrayList<Signatures>();

        for (Signatures signatures : items)
        {
            if (signatures.getLWState() == LWBase.LWStates.DELETED)
                list.add(signatures);
            saveLW(db, signatures);
        }

        for (int i = 0; i < list.size(); i++)
            items.remove(list.get(i));
    }

    //-----------------------------------------------
    //All mechanisms for loading entities in LW or DA
    //starts
    //-----------------------------------------------

    public List<Signatures> loadBySignaturesEpiid(int epiid)
    {
        // Same columns as SelectSignatures but filtered on epiid, a column that is not in the
        // select list.
        final String SQL =  "SELECT ROWID AS ROWID,Coords AS Coords,csvid AS csvid,featureCode AS featureCode,Seq AS Seq,signer AS signer,VisitStatus AS VisitStatus, voicesignaturefilename AS voiceSignatureFileName  FROM Signatures as S  where epiid = @epiid" ;
        IQuery query = _db.createQuery(SQL);
        query.addParameter("@epiid", epiid);
        return fillListFromCursor(_db.execQuery(query));
    }

    public List<Signatures> loadBySignaturesCsvid(int csvid)
    {
        final String SQL =  "SELECT ROWID AS ROWID,Coords AS Coords,csvid AS csvid,featureCode AS featureCode,Seq AS Seq,signer AS signer,VisitStatus AS VisitStatus, voicesignaturefilename AS voiceSignatureFileName  FROM Signatures as S  where csvid = @csvid" ;
        IQuery query = _db.createQuery(SQL);
        query.addParameter("@csvid", csvid);
        return fillListFromCursor(_db.execQuery(query));
    }

    public Signatures loadBySignaturesByCsvidWhereVoiceSignatureIsNotNull(int csvid)
    {
        // Only rows with a voice file name qualify; the array overload of saveSignature inserts
        // rows without setting that column.
        final String SQL =  "SELECT ROWID AS ROWID,Coords AS Coords,csvid AS csvid,featureCode AS featureCode,Seq AS Seq,signer AS signer,VisitStatus AS VisitStatus, voicesignaturefilename AS voiceSignatureFileName  FROM Signatures as S  WHERE csvid = @csvid AND voicesignaturefilename IS NOT NULL" ;
        IQuery query = _db.createQuery(SQL);
        query.addParameter("@csvid", csvid);
        IQueryResult result = _db.execSingleResult(query);

        try
        {
            // Returns null when no row matches; otherwise the current row is mapped without a
            // moveNext call, and the finally block closes the result on both paths.
            return result.hasRows() ? fillFromCursor(result) : null;
        }
        finally
        {
            result.close();
        }
    }

    public void deleteSignatures(int csvid, SignatureFeatureCode featureCode)
    {
        // Removes the rows for this visit and feature code for every signer, unlike
        // deleteExistingSignatures, which also filters on signer.
        final String SQL =  "DELETE FROM Signatures WHERE csvid = @csvId AND featureCode = @featureCode" ;
        IQuery query = _db.createQuery(SQL);
        query.addParameter("@csvId", csvid);
        query.addParameter("@featureCode", featureCode.Code);
        _db.execNonQuery(query);
    }

    public void saveSignature(int csvid, SignatureFeatureCode featureCode, SignerType signerType, String[] coords)
    {
        // Clearing the old rows first makes this a replace: re-signing leaves only the new strokes
        // for this csvid, feature code and signer.
        deleteExistingSignatures(csvid, featureCode, signerType);

        // One query object is reused; parameters are cleared on each pass so values from the
        // previous row do not carry over.
        IQuery query = _db.createQuery("");
        for (int seq = 0; seq < coords.length; seq++)
        {
            query.clearParameters();
            query.setSQL("INSERT INTO Signatures (csvid,featureCode,signer,Seq,Coords) VALUES (@csvid,@featureCode,@signer,@seq,@coordinates)");
            query.addParameter("@csvid", csvid);
            query.addParameter("@featureCode", featureCode.Code);
            query.addParameter("@signer", signerType.Code);
            // Seq is 1-based: coords of three strings become rows with Seq 1, 2 and 3 in array
            // order; an empty array deletes the old rows and inserts none.
            query.addParameter("@seq", seq + 1);
            query.addParameter("@coordinates", coords[seq]);

            _db.execNonQuery(query);
        }
    }

    public void saveSignature(int csvid, SignatureFeatureCode signatureFeatureCode, SignerType signer, String voiceSignatureFileName)
    {
        deleteExistingSignatures(csvid, signatureFeatureCode, signer);

        IQuery query = _db.createQuery("INSERT INTO Signatures (csvid, featureCode, signer, Seq, Coords, voicesignaturefilename) VALUES (@csvid, @featureCode, @signer, @seq, @coordinates, @voiceSignatureFileName)");

        query.addParameter("@csvid", csvid);
        query.addParameter("@featureCode", signatureFeatureCode.Code);
        query.addParameter("@signer", signer.Code);
        // A voice signature is stored as one row with Seq 1 and an empty Coords string beside the
        // file name.
        query.addParameter("@seq", 1);
        query.addParameter("@coordinates", "");
        query.addParameter(VOICE_SIGNATURE_FILE_NAME_PARAM, voiceSignatureFileName);

        _db.execNonQuery(query);
    }

    /**
     * Shared by both saveSignature overloads; removes every row for the csvid, feature code and
     * signer triple, whatever its Seq.
     */
    private void deleteExistingSignatures(int csvid, SignatureFeatureCode featureCode, SignerType signerType)
    {
        final StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM Signatures");
        sql.append(" WHERE csvid=@csvid AND featureCode=@featureCode AND signer=@signer");

        final IQuery query = _db.createQuery(sql.toString());

        query.addParameter("@csvid", csvid);
        query.addParameter("@featureCode", featureCode.Code);
        query.addParameter("@signer", signerType.Code);

        _db.execNonQuery(query);
    }

    public boolean isAlreadySigned(int csvid, SignatureFeatureCode featureCode, SignerType signer)
    {
        // Selecting the constant 1 is enough, because only the presence of a row is checked
        // through hasRows.
        final String sql = "SELECT 1 FROM Signatures WHERE csvid=@csvid AND featureCode=@featureCode AND signer=@signer";
        final IQuery query = _db.createQuery(sql);

        query.addParameter("@csvid", csvid);
        query.addParameter("@featureCode", featureCode.Code);
        query.addParameter("@signer", signer.Code);

        IQueryResult result = _db.execSingleResult(query);
        final boolean isSigned = result.hasRows();
        result.close();

        return isSigned;
    }

    public boolean isAlreadySigned(int csvid, SignatureFeatureCode featureCode)
    {
        // Matches a row from any signer for this feature code.
        final String sql = "SELECT 1 FROM Signatures WHERE csvid=@csvid AND featureCode=@featureCode";
        final IQuery query = _db.createQuery(sql);

        query.addParameter("@csvid", csvid);
        query.addParameter("@featureCode", featureCode.Code);

        IQueryResult result = _db.execSingleResult(query);
        final boolean isSigned = result.hasRows();
        result.close();

        return isSigned;
    }

    public boolean isAlreadySignedByClientOrCaregiver(int csvid, SignatureFeatureCode featureCode)
    {
        // Both signer codes are bound as separate parameters; rows from any other signer type do
        // not count.
        final String sql = "SELECT 1 FROM Signatures WHERE csvid=@csvid AND featureCode=@featureCode AND (signer=@client OR signer=@caregiver)";
        final IQuery query = _db.createQuery(sql);

        query.addParameter("@csvid", csvid);
        query.addParameter("@featureCode", featureCode.Code);
        query.addParameter("@client", SignerType.Client.Code);
        query.addParameter("@caregiver", SignerType.CareGiver.Code);

        IQueryResult result = _db.execSingleResult(query);
        final boolean isSigned = result.hasRows();
        result.close();

        return isSigned;
    }
}
