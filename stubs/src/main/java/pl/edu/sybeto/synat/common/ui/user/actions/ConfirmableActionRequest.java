// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.common.ui.user.actions;

import java.io.Serializable;

/**
 * An action waiting for its confirmation link; stored by Spring Data MongoDB through its fields.
 */
public class ConfirmableActionRequest {

    private String token;

    private String actionName;

    private Serializable[] actionParams;

    public ConfirmableActionRequest() {
    }

    public ConfirmableActionRequest(String token, String actionName, Serializable[] actionParams) {
        this.token = token;
        this.actionName = actionName;
        this.actionParams = actionParams;
    }

    public String getToken() {
        return token;
    }

    public String getActionName() {
        return actionName;
    }

    public Serializable[] getActionParams() {
        return actionParams;
    }
}
