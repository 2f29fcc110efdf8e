<#-- Flow definition deployed by WfFlowController.deployWebflowConfigFile as <webflow.xml.dir>/<flowName>-flow.xml.
     Model: "flow" (WfFlow); the *Attribute getters of the model give attributes already escaped for XML. -->
<?xml version="1.0" encoding="UTF-8"?>
<flow xmlns="http://www.springframework.org/schema/webflow" ${flow.startPageAttribute}>
<#if flow.onStartFlowListener?has_content>
	<on-start><evaluate expression="${flow.onStartFlowListener?xml}"/></on-start>
</#if>
<#list flow.pageStates as state>
<#if state.stepType == 2>
	<decision-state id="${state.pageStateRefId?xml}">
<#list state.flowConditions as condition>
		<if test="${(condition.ifCondition!"")?xml}" ${condition.thenAttribute} ${condition.elseAttribute}/>
</#list>
	</decision-state>
<#elseif state.stepType == 3>
	<subflow-state id="${state.pageStateRefId?xml}" subflow="${(state.subflow.flowName)!""?xml}">
<#list state.transitions as transition>
		<transition on="${transition.from?xml}" ${transition.toAttribute}/>
</#list>
	</subflow-state>
<#elseif state.isEndState!false>
	<end-state id="${state.pageStateRefId?xml}" ${state.viewAttribute}/>
<#else>
	<view-state id="${state.pageStateRefId?xml}" ${state.viewAttribute}>
<#if state.initPageService?has_content>
		<on-render><evaluate expression="${state.initPageService?xml}"/></on-render>
</#if>
<#list state.transitions as transition>
		<transition on="${transition.from?xml}" ${transition.toAttribute}/>
</#list>
	</view-state>
</#if>
</#list>
<#if flow.onEndFlowListener?has_content>
	<on-end><evaluate expression="${flow.onEndFlowListener?xml}"/></on-end>
</#if>
</flow>
