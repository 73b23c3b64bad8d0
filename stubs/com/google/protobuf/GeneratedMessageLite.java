// Stand-in for protobuf-lite's GeneratedMessageLite: a message filled through its Builder, whose
// message (instance) is copied before the next change once build() has handed it out.
package com.google.protobuf;

public abstract class GeneratedMessageLite implements Cloneable {

    public static class Builder {
        public GeneratedMessageLite instance;
        private boolean built;

        public Builder(GeneratedMessageLite message) {
            this.instance = message;
        }

        /** Readies instance for a change: a message already handed out by build() stays as it was. */
        public final void copyOnWrite() {
            if (built) {
                try {
                    instance = (GeneratedMessageLite) instance.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
                built = false;
            }
        }

        /** Builds: hands out the message. */
        public final GeneratedMessageLite build() {
            built = true;
            return instance;
        }
    }
}
