/*
 * Names each worker dashboard variable and the section it belongs to. findByName maps a stored
 * name back to its constant, and getVariableNames builds one section's list in declaration order,
 * so a section's rows follow the order the constants are declared in.
 */
package com.zenlano.pc.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Variables of the worker dashboard (AgentDashboard.variable) in display order, each in one section.
 */
public enum WorkerDashboardVariable
{
    VisitsCompleted("Visits Completed", WorkerDashboardVariableType.PRODUCTIVITY),
    ProductivityPoints("Productivity Points", WorkerDashboardVariableType.PRODUCTIVITY),
    ReportedMileage("Reported Mileage", WorkerDashboardVariableType.PRODUCTIVITY),
    CalculatedMileage("Calculated Mileage", WorkerDashboardVariableType.PRODUCTIVITY),
    VisitsScheduled("Visits Scheduled", WorkerDashboardVariableType.VISIT_DETAILS),
    VisitsMissed("Visits Missed", WorkerDashboardVariableType.VISIT_DETAILS),
    VisitsLate("Visits Late", WorkerDashboardVariableType.VISIT_DETAILS),
    ActiveEpisodes("Active Episodes", WorkerDashboardVariableType.EPISODE_STATISTICS),
    RecertsDue("Recerts Due", WorkerDashboardVariableType.EPISODE_STATISTICS),
    DischargesDue("Discharges Due", WorkerDashboardVariableType.EPISODE_STATISTICS);

    public final String Name;
    /**
     * Each constant sits in exactly one section: four in PRODUCTIVITY, three in VISIT_DETAILS and
     * three in EPISODE_STATISTICS.
     */
    public final WorkerDashboardVariableType Type;

    WorkerDashboardVariable(String name, WorkerDashboardVariableType type)
    {
        Name = name;
        Type = type;
    }

    /**
     * Case-insensitive; null or an unknown name gives null.
     */
    public static WorkerDashboardVariable findByName(String value)
    {
        if (value != null)
        {
            for (WorkerDashboardVariable v : values())
            {
                if (v.Name.equalsIgnoreCase(value))
                {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Types are compared with ==, so a null type matches no constant and gives an empty list;
     * VISIT_DETAILS gives Visits Scheduled, Visits Missed and Visits Late in that order.
     */
    public static List<String> getVariableNames(WorkerDashboardVariableType type)
    {
        List<String> names = new ArrayList<String>();
        for (WorkerDashboardVariable v : values())
        {
            if (v.Type == type)
            {
                names.add(v.Name);
            }
        }
        return names;
    }
}
