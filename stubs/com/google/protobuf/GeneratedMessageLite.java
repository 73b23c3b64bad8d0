// Stand-in for protobuf-lite's GeneratedMessageLite: a message filled through its Builder, whose
// message (b) is copied before the next change once v() has handed it out.
package com.google.protobuf;

public abstract class GeneratedMessageLite implements Cloneable {

    public static class Builder {
        public GeneratedMessageLite b;
        private boolean built;

        public Builder(GeneratedMessageLite message) {
            this.b = message;
        }

        /** Readies b for a change: a message already handed out by v() stays as it was. */
        public final void x() {
            if (built) {
                try {
                    b = (GeneratedMessageLite) b.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
                built = false;
            }
        }

        /** Builds: hands out the message. */
        public final GeneratedMessageLite v() {
            built = true;
            return b;
        }
    }
}
