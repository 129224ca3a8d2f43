/*
 * Callback that is handed a Template before use and signals completion through onDone.
 */
package com.c.a.a.callback;

import com.social.graph.client.Template;

public interface ActionCallback extends Callback {

    public void setTemplate(Template template);

    void onDone();
}
