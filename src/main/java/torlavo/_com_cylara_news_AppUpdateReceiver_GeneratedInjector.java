/*
 * Empty marker class; only its Hilt AggregatedDeps annotation carries any meaning.
 */
package torlavo;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps
public class _com_cylara_news_AppUpdateReceiver_GeneratedInjector {
}
