package resolvers

/**
 * Decides, for the SAM-with-receiver compiler plug-ins, which SAM types take their first parameter
 * as a receiver; [SamResolverRegistry] is one.
 */
interface SamWithReceiverResolver
