package com.zenlano.pc.business.SchemaMigrations;

import com.zenlano.android.pc.db.query.DiagnosesQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISchemaMigrationFile;
import com.zenlano.pc.business.BusinessApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests the clinicalgrouping table for download when the Diagnoses table does not contain
 * clinical grouping data yet.
 */
public class PartialDiagnosesUpdateUpgrade implements ISchemaMigrationFile {

	private static final String DX_CLINICALGROUPING_TABLE = "clinicalgrouping";

	/**
     * The name of the file
     * MUST be unique to each instance
     */
	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}
	
	/**
	 * Run does nothing. This upgrade only acts through the download request in
	 * getDownloadTableNames.
	 */
	@Override
	public void Run() {
	}

	@Override
	public List<String> getDownloadTableNames() {
        // Unlike the other upgrades, the list is rebuilt on every call. It depends on the
        // Diagnoses table at that moment and uses the application's database.
        List<String> results = new ArrayList<String>();

        try {
            if (!new DiagnosesQuery(
                    BusinessApplication.getApplication().getDatabase())
                    .doesTheDiagnosesTableContainClinicalGrouping()) {
                results.add(DX_CLINICALGROUPING_TABLE);
            }
        } catch (IOException ex) {
            // The Diagnoses table could not be checked, so request the table to be safe.
            results.add(DX_CLINICALGROUPING_TABLE);
        }

		return results;
	}

	@Override
	public List<String> getUploadTableNames() {
		List<String> results = new ArrayList<String>();
		return results;
	}

    /**
     * The order in which to run the conversions, EG: in chronological order
     */
    @Override
    public int getSequence()
    {
        // Other upgrades also use 0; ties keep their registration order.
        return 0; //please make sure this is unique and ascending through updates!
    }

	/**
	 *  Merges the clinical grouping records when requested and the clinicalgrouping table is being refreshed.
	 * @param copyGroupings whether the groupings should be merged
	 */
	public static void MergeClinicalGroupingRecords(boolean copyGroupings, List<String> tablesToRefresh, IDatabase db) {
		// Merges only when copyGroupings is set and the refresh list holds exactly
		// "clinicalgrouping". The match is case-sensitive.
		if (copyGroupings && tablesToRefresh.contains(DX_CLINICALGROUPING_TABLE)) {
			new DiagnosesQuery(db).sideStepDxUpdate();
		}
	}
}
