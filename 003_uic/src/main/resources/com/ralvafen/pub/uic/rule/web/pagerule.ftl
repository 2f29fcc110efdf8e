<#-- Client-side page rules (UIPageRuleBindingUtil, model "rules": PageRuleConfigExt list). A rule runs when the window
     loads (WL) and/or when one of its condition fields changes (VC); when all its conditions hold, its actions apply to the
     field (client name) or section (identity name) of the page whose element id is that name or ends with ":" + name. -->
<script type="text/javascript">
(function() {
	var rules = [<#list rules as r>
		{name: "${(r.rname!"")?js_string}", onLoad: ${r.WL?string("true", "false")}, onChange: ${r.VC?string("true", "false")},
		 whens: [<#list r.whens as w>{id: "${(w.content_id!"")?js_string}", op: "${(w.comp_id!"")?js_string}", type: "${(w.content_type!"")?js_string}", value: "${(w.content_value!"")?js_string}"}<#if w_has_next>, </#if></#list>],
		 actions: [<#list r.actions as a>{action: "${(a.act_action!"")?js_string}", id: "${(a.act_content_id!"")?js_string}", value: "${(a.act_change_val!"")?js_string}", message: "${(a.act_result_txt!"")?js_string}"}<#if a_has_next>, </#if></#list>]}<#if r_has_next>,</#if></#list>
	];

	function element(name) {
		var e = name ? document.getElementById(name) : null;
		if (e || !name) {
			return e;
		}
		var all = document.getElementsByTagName("*");
		for (var i = 0; i < all.length; i++) {
			var id = all[i].id;
			if (id && id.length > name.length && id.substring(id.length - name.length - 1) == ":" + name) {
				return all[i];
			}
		}
		return null;
	}

	function value(e) {
		if (!e) {
			return null;
		}
		if (e.type == "checkbox" || e.type == "radio") {
			return e.checked ? e.value : "";
		}
		return e.value;
	}

	function holds(when) {
		var actual = value(element(when.id)), expected = when.value;
		if (actual == null) {
			return false;
		}
		if (when.type == "number" || (when.op != "==" && when.op != "!=" && !isNaN(parseFloat(actual)))) {
			actual = parseFloat(actual);
			expected = parseFloat(expected);
		}
		switch (when.op) {
			case "==": return actual == expected;
			case "!=": return actual != expected;
			case ">": return actual > expected;
			case ">=": return actual >= expected;
			case "<": return actual < expected;
			case "<=": return actual <= expected;
		}
		return false;
	}

	function apply(action) {
		var e = element(action.id);
		if (action.action == "Display a message") {
			alert(action.message);
		} else if (!e) {
			return;
		} else if (action.action == "show" || action.action == "hide") {
			e.style.display = action.action == "hide" ? "none" : "";
		} else if (action.action == "Required" || action.action == "Unrequired") {
			e.required = action.action == "Required";
		} else if (action.action == "Make read-only" || action.action == "Make editable") {
			e.readOnly = action.action == "Make read-only";
		} else if (action.action == "Change") {
			e.value = action.value;
		}
	}

	function run(rule) {
		for (var i = 0; i < rule.whens.length; i++) {
			if (!holds(rule.whens[i])) {
				return;
			}
		}
		for (var j = 0; j < rule.actions.length; j++) {
			apply(rule.actions[j]);
		}
	}

	function listen(e, rule) {
		var before = e.onchange;
		e.onchange = function(event) {
			if (before) {
				before.call(this, event);
			}
			run(rule);
		};
	}

	var loaded = window.onload;
	window.onload = function(event) {
		if (loaded) {
			loaded.call(this, event);
		}
		for (var i = 0; i < rules.length; i++) {
			for (var j = 0; rules[i].onChange && j < rules[i].whens.length; j++) {
				var e = element(rules[i].whens[j].id);
				if (e) {
					listen(e, rules[i]);
				}
			}
			if (rules[i].onLoad) {
				run(rules[i]);
			}
		}
	};
})();
</script>
