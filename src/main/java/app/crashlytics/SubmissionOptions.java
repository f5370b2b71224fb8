package app.crashlytics;

/**
 * Options handed to a SymbolSubmitter with each submission.
 */
public class SubmissionOptions {
}
