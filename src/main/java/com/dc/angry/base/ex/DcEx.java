/*
 * Errors are built through IExFactory implementations such as the DcCommonExFactory constants,
 * each of which fixes the code and description. The exception message joins the description with
 * whichever plugin parts are given. A rule shared by the whole process, set through setRule,
 * decides how dump describes and reports an error.
 */
package com.dc.angry.base.ex;

/**
 * An SDK error: a code with its description, and the code and message of the plugin or server
 * that caused it.
 */
public class DcEx extends RuntimeException {

    /**
     * Volatile, so a rule set on one thread is seen by dump on any other; it stays null until
     * setRule is called.
     */
    private static volatile IExRule rule;

    private final int code;
    private final String describer;
    private final Integer pluginCode;
    private final String pluginMessage;

    public DcEx(int code, String describer, Throwable cause, Integer pluginCode, String pluginMessage) {
        // Example: describer "sync method error" with pluginCode 7 and no plugin message gives
        // "sync method error, code=7"; absent parts are left out rather than printed as null.
        super(describer + (pluginCode == null ? "" : ", code=" + pluginCode)
                + (pluginMessage == null ? "" : ", message=" + pluginMessage), cause);
        this.code = code;
        this.describer = describer;
        this.pluginCode = pluginCode;
        this.pluginMessage = pluginMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDescriber() {
        return describer;
    }

    public Integer getPluginCode() {
        return pluginCode;
    }

    public String getPluginMessage() {
        return pluginMessage;
    }

    public static void setRule(IExRule exRule) {
        rule = exRule;
    }

    /**
     * Reports the error through the rule and returns its description.
     */
    public static String dump(Throwable e) {
        // Read once into a local, so a concurrent setRule cannot swap the rule between the null
        // check and the call; with no rule the error's toString is returned and nothing is
        // reported.
        IExRule current = rule;
        return current == null ? String.valueOf(e) : current.dump(e);
    }

    /**
     * Makes the errors of one kind; the forms leave out what they are not given.
     */
    public interface IExFactory<E extends DcEx> {

        E create(Throwable cause, Integer pluginCode, String pluginMessage);

        default E create() {
            return create(null, null, null);
        }

        default E create(Throwable cause) {
            return create(cause, null, null);
        }

        /**
         * The int is boxed into the Integer plugin code; a null plugin code needs the
         * three-argument form.
         */
        default E create(int pluginCode) {
            return create(null, pluginCode, null);
        }

        default E create(String pluginMessage) {
            return create(null, null, pluginMessage);
        }

        default E create(Throwable cause, int pluginCode) {
            return create(cause, pluginCode, null);
        }
    }

    public enum DcCommonExFactory implements IExFactory<DcEx> {
        COMMON_UNKNOWN(1000, "unknown error"),
        COMMON_METHOD_SYNC_ERROR(1001, "sync method error");

        private final int code;
        private final String describer;

        DcCommonExFactory(int code, String describer) {
            this.code = code;
            this.describer = describer;
        }

        @Override
        public DcEx create(Throwable cause, Integer pluginCode, String pluginMessage) {
            return new DcEx(code, describer, cause, pluginCode, pluginMessage);
        }
    }
}
