// Stand-in for the video player SDK's player settings (player kernel not served): holds the control settings.
package com.iqiyi.video.qyplayersdk.model;

public class m {
    private final n control;

    private m(n control) {
        this.control = control;
    }

    /** The control settings. */
    public n b() {
        return control;
    }

    public static class a {
        private n control = new n.a().a();

        /** Starts from existing settings. */
        public a a(m base) {
            control = base.b();
            return this;
        }

        public a a(n controlSettings) {
            control = controlSettings;
            return this;
        }

        public m a() {
            return new m(control);
        }
    }
}
