package com.velvetia.webhandle.templates;

/** Stand-in for the host web framework: the template a page is shown with. */
public interface TemplateInstance {
}
