package com.zenlano.pc.business.vitalsigns

import com.zenlano.android.pc.db.query.VitalSignAlertsQuery
import com.zenlano.android.pc.db.query.VitalSignReadingsQuery
import com.zenlano.android.pc.db.query.VitalSignTypesQuery
import com.zenlano.interfaces.IDatabase
import com.zenlano.pc.business.PCState
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignAlertsPresenter.VitalSignAlert
import com.zenlano.pc.interfaces.lw.VitalSignTypes

class VitalSignParametersCheck(private val db: IDatabase, private val pcstate: PCState) {

    private val vstq = VitalSignTypesQuery(db)
    private val vsaq = VitalSignAlertsQuery(db)
    private val vsrq = VitalSignReadingsQuery(db)

    /**
     * Main method of this class, call this to validate the VSP and update
     * all the applicable VitalSignAlerts
     */
    fun validateReadingsAgainstParameters(): List<VitalSignAlert> = transact { updateVitalSignAlerts() }

    /**
     * commitTransaction runs in finally, so it is also called when the block throws.
     */
    private fun <T> transact(transaction: () -> T): T {
        try {
            db.beginTransaction()
            return transaction()
        } finally {
            db.commitTransaction()
        }
    }

    /**
     * Method validates all the readings against the parameters to ensure
     * that alerts are kept up to date. This method can make mutations to the
     * database and should be called in a transaction.
     */
    private fun updateVitalSignAlerts(): List<VitalSignAlert> {
        val newVitalSignAlerts = mutableListOf<VitalSignAlert>()

        // Readings arrive ordered by type, then timestamp. This state tracks one type at a time
        // and is reset when the code changes.
        var currentType = ""
        var currentVSP: VitalSignTypes? = null
        var currentVsHelper: VitalSignsBaseHelper? = null
        var isPreviousWithinParameters = false
        var wereAlertsInvalidated = false

        val vitalSignReadings = vsrq.getEnteredVitalSignReadingsOrderedByTypeAndTimestamp(pcstate.Visit.csvID, pcstate.Encounter.encounterID)
        for (vitalSignReading in vitalSignReadings) {
            val vitalSignType = vitalSignReading.getvitalsigncode()
            if (currentType != vitalSignType) {
                // Checking for change of vital sign code
                currentType = vitalSignType
                currentVSP = vstq.getByServiceLineTypeAndVitalSignCode(pcstate.Episode.serviceLineTypeID, currentType)
                if (currentVSP != null) {
                    currentVsHelper = VitalSignsBaseHelper(db, pcstate, currentType)
                    // Set on a type's first reading, from that same reading. It is then
                    // updated after each reading of the same type.
                    isPreviousWithinParameters = currentVsHelper.isWithinVSP(currentVSP, vitalSignReading, pcstate.Episode.epiID)
                }
            }

            // With no parameters for this type, all of its readings are skipped until the code
            // changes.
            if (currentVSP == null) {
                logThatVitalSignServiceLineIsNull()
                continue // This vital sign service line was deleted
            }

            // Never null here, because the helper is assigned whenever currentVSP is non-null.
            val vsPresenter: VitalSignsBaseHelper = currentVsHelper ?: throw NullPointerException()

            // If alert is out of parameters then record the over-arching "Alert Id"
            // If the data is within parameters, then no current alertId is present (0)
            val isWithinParameters = vsPresenter.isWithinVSP(currentVSP, vitalSignReading, pcstate.Episode.epiID)
            // A null or zero alert id means no alert was recorded for this reading.
            val wasPreviousAlertRecorded = vitalSignReading.getalertid() != null && vitalSignReading.getalertid() > 0

            if (isPreviousWithinParameters && wasPreviousAlertRecorded) {
                // When a previous reading was within parameters, and the reading was previously alerted
                // and the alert no longer exists, a VitalSignAlert update should be removed
                vsPresenter.removeAlertReference(vitalSignReading)
                // Orphan cleanup is deferred to a single delete after the loop.
                wereAlertsInvalidated = true
            } else if (!isPreviousWithinParameters && !isWithinParameters && !wasPreviousAlertRecorded) {
                // When a previous reading was outside of parameters, and the current is outside of parameters
                // and an alert is NOT present, then a new VitalSignAlert should be generated to update on Epi Signature
                val vitalSignAlert = vsPresenter.getVitalSignAlert(vitalSignReading, currentVSP)
                newVitalSignAlerts.add(vitalSignAlert)
            }

            // include the current context for the next iteration.
            vsPresenter.updateWithVSP(currentVSP, vitalSignReading, pcstate.Episode.epiID)
            isPreviousWithinParameters = isWithinParameters
        }
        if (wereAlertsInvalidated) {
            vsaq.deleteOrphanedAlerts(pcstate.Visit.csvID, pcstate.Encounter.encounterID)
        }
        return newVitalSignAlerts
    }

    private fun logThatVitalSignServiceLineIsNull() {
    }
}
