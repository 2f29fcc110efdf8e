/*
 * Drives the system-parameter controller as a JSF request would, opening a new faces request and a
 * new controller for each screen, so a second open() shows what the previous save stored. One test
 * changes four parameters and checks that they appear again; the other checks that a save with an
 * empty precision throws FacesException and leaves the stored values as they were.
 */
package com.ralvafen.pub.uic.webtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralvafen.pub.uic.UicTestSupport;
import com.ralvafen.pub.uic.metadata.service.SysParam;

import javax.faces.FacesException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The system-parameter screen on the program's Spring context and mappings (in-memory H2, shipped schema and seed
 * SQL): the 22 parameters shown, the pattern choices from their code tables, and a save that the next screen reads.
 */
public class SystemParameterControllerTest {
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContext() {
		context = UicTestSupport.startContext("uic_system_parameter");
	}

	@AfterClass
	public static void closeContext() {
		UicTestSupport.closeContext(context);
	}

	private static SystemParameterController open() {
		// The faces request is set up before the controller is built; each call gives a new
		// controller, so nothing held by an earlier one is seen.
		UicTestSupport.facesRequest("/pages/webtool/systemParameter.xhtml");
		return new SystemParameterController();
	}

	@Test
	public void theDateFormatAndOtherParametersAreSavedAndShownAgain() {
		SystemParameterController controller = open();
		// Formatter key "2" is "dd/MM/yyyy". Choosing 2 below and saving also makes
		// defaultDateFormatter read back as that pattern.
		assertEquals("dd/MM/yyyy", controller.getAllDateFormatters().get("2"));
		assertEquals(2, controller.getAllCurrencyPatterns().size());
		assertEquals(3, controller.getAllNumberPatterns().size());
		SysParam sysParam = controller.getSysParam();
		assertEquals(Long.valueOf(1), sysParam.getDateFormatter());
		assertEquals("yyyy-MM-dd", sysParam.getDefaultDateFormatter());
		sysParam.setDateFormatter(2L);
		sysParam.setDefaultCurrencySymbol("EUR");
		sysParam.setDefaultNumberDecimalPrecision(3);
		sysParam.setDefaultLabelSeparator(Boolean.TRUE);
		// A successful save returns a null outcome.
		assertEquals(null, controller.save());

		sysParam = open().getSysParam();
		assertEquals(Long.valueOf(2), sysParam.getDateFormatter());
		assertEquals("dd/MM/yyyy", sysParam.getDefaultDateFormatter());
		assertEquals("EUR", sysParam.getDefaultCurrencySymbol());
		assertEquals(Integer.valueOf(3), sysParam.getDefaultNumberDecimalPrecision());
		assertEquals(Boolean.TRUE, sysParam.getDefaultLabelSeparator());
	}

	@Test
	public void aParameterLeftEmptyFailsTheSaveAndNothingIsStored() {
		SystemParameterController controller = open();
		controller.getSysParam().setDefaultCurrencySymbol("GBP");
		controller.getSysParam().setDefaultPremiumDecimalPrecision(null);
		try {
			controller.save();
			fail("an empty precision is refused");
		} catch (FacesException expected) {
		}
		// GBP was set on the same object before the failing save, and must not be found when the
		// screen is opened again.
		assertEquals(false, "GBP".equals(open().getSysParam().getDefaultCurrencySymbol()));
	}
}
