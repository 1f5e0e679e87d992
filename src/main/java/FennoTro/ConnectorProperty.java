/*
 * Enumerates the keys ConnectorOptions maps to values, which BaseConnector hands out per schema.
 */
package FennoTro;

public enum ConnectorProperty {
    SourceResolvesBatchSize, EnforceStoredProcedureOutputSchema, PreferredDateFormats, AllowMultipleSchemas,
    ExpandAsteriskColumn, UseOAuth, XAuthProperties, NormalizationOptions, SQLCapabilityCriteria,
    QueryEvaluation, CustomizedCapabilities, UpdateQueryKeyColumnProvider, DeleteQueryKeyColumnProvider,
    ReportTimeCheckColumn, AssumeColumnsAreStandard, PseudoColumns
}
