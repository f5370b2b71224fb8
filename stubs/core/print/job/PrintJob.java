// Stand-in for core.print.job.PrintJob of a printing library that is not served: only the job
// actions the printer SDK maps (SwitchMapping).
package core.print.job;

public class PrintJob {

    public enum Action {
        Line,
        Print
    }
}
