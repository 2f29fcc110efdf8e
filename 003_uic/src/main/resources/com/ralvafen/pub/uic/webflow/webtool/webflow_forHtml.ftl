<#-- Preview of the flow definition (WfFlowController.previewWebflowConfigFile streams it as text/xml): the deployed XML. -->
<#include "webflow.ftl">
