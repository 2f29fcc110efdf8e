/*
 * Abstract base for page beans. Each subclass gets a logger and a field page attribute service,
 * which starts as a FieldPageAttributeServiceImpl and can be replaced through the setter.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService;
import com.ralvafen.pub.uic.metadata.service.impl.FieldPageAttributeServiceImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseDatamodelMBean extends BasePage
{
    /**
     * getClass() resolves to the concrete subclass, so log output carries the subclass name rather
     * than this base class.
     */
    protected final Log log = LogFactory.getLog(getClass());

    protected IFieldPageAttributeService fieldPageAttributeService =
            new FieldPageAttributeServiceImpl();

    public IFieldPageAttributeService getFieldPageAttributeService()
    {
        return fieldPageAttributeService;
    }

    public void setFieldPageAttributeService(
            IFieldPageAttributeService fieldPageAttributeService)
    {
        this.fieldPageAttributeService = fieldPageAttributeService;
    }

}
