// Stand-in for Hilt's dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps: a marker with no
// elements, so the aggregation markers in torlavo compile without Hilt's processor.
package dagger.hilt.processor.internal.aggregateddeps;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface AggregatedDeps {
}
