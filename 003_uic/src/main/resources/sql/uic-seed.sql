-- Seed rows. Each statement fills its table only while the table is empty, so edits made in the tool survive
-- restarts. Code tables have columns ID, CODE, DESCRIPTION.

-- Page name spaces (PageNameSpace and code table); the id is the <ns> of /uic/<ns>@<page>
INSERT INTO T_UIC_PAGE_NAME_SPACE (ID, CODE, DESCRIPTION)
SELECT * FROM (VALUES
  (1, 'COMMON', 'Common'),
  (2, 'SAMPLE', 'Sample')
) V WHERE NOT EXISTS (SELECT 1 FROM T_UIC_PAGE_NAME_SPACE);

-- Skins; "default_skin" is the engine's default (ObjPage)
INSERT INTO T_UIC_SKIN (SKIN_ID, SKIN_NAME)
SELECT * FROM (VALUES
  (1, 'default_skin')
) V WHERE NOT EXISTS (SELECT 1 FROM T_UIC_SKIN);

-- System parameters 1..22 (SystemParameterTypeConstants); 1, 5 and 8 are ids of the T_UIC_OPT_* code tables
INSERT INTO T_UIC_SYSTEM_PARAMETER (PARAMETER_ID, PARAMETER_TYPE, PARAMETER_VALUE)
SELECT * FROM (VALUES
  (1, 1, '1'),
  (2, 2, 'false'),
  (3, 3, 'true'),
  (4, 4, '$'),
  (5, 5, '1'),
  (6, 6, '2'),
  (7, 7, 'false'),
  (8, 8, '1'),
  (9, 9, '4'),
  (10, 10, 'false'),
  (11, 11, 'DESC'),
  (12, 12, 'true'),
  (13, 13, 'false'),
  (14, 14, '2'),
  (15, 15, '2'),
  (16, 16, 'true'),
  (17, 17, 'false'),
  (18, 18, 'Please Select'),
  (19, 19, '-1'),
  (20, 20, 'label'),
  (21, 21, 'popup'),
  (22, 22, 'false')
) V WHERE NOT EXISTS (SELECT 1 FROM T_UIC_SYSTEM_PARAMETER);

-- Date formats
INSERT INTO T_UIC_OPT_DATE_FORMAT (ID, CODE, DESCRIPTION)
SELECT * FROM (VALUES
  (1, '1', 'yyyy-MM-dd'),
  (2, '2', 'dd/MM/yyyy'),
  (3, '3', 'MM/dd/yyyy'),
  (4, '4', 'dd-MM-yyyy')
) V WHERE NOT EXISTS (SELECT 1 FROM T_UIC_OPT_DATE_FORMAT);

-- Currency group patterns
INSERT INTO T_UIC_OPT_CURRENCY_PATTERN (ID, CODE, DESCRIPTION)
SELECT * FROM (VALUES
  (1, '1', '###,###,###,###'),
  (2, '2', '##,##,##,###')
) V WHERE NOT EXISTS (SELECT 1 FROM T_UIC_OPT_CURRENCY_PATTERN);

-- Number group patterns
INSERT INTO T_UIC_OPT_NUMBER_PATTERN (ID, CODE, DESCRIPTION)
SELECT * FROM (VALUES
  (1, '1', '###,###,###,###'),
  (2, '2', '##,##,##,###'),
  (3, '3', '###########')
) V WHERE NOT EXISTS (SELECT 1 FROM T_UIC_OPT_NUMBER_PATTERN);

-- Business field types (webtool.BusinessFieldTypeConstants)
INSERT INTO T_UIC_BUSINESS_FIELD_TYPE (ID, CODE, DESCRIPTION)
SELECT * FROM (VALUES
  (1, '1', 'Text'),
  (2, '2', 'Multi-line Text'),
  (3, '3', 'Boolean Check Box'),
  (4, '4', 'Currency'),
  (5, '5', 'Date'),
  (6, '6', 'Date Time'),
  (7, '7', 'Year'),
  (8, '8', 'Year Month'),
  (9, '9', 'Organization'),
  (10, '10', 'Email'),
  (11, '11', 'Number'),
  (12, '12', 'Percent'),
  (13, '13', 'Phone'),
  (14, '14', 'Mobile'),
  (15, '15', 'Bank Account'),
  (16, '16', 'Unit Number'),
  (17, '17', 'United Table'),
  (18, '18', 'Certification Code'),
  (19, '19', 'Fax'),
  (20, '20', 'Code Table'),
  (21, '21', 'Premium'),
  (22, '22', 'Sum Assured'),
  (23, '23', 'Policy Number'),
  (24, '24', 'Agent Code'),
  (25, '25', 'Apply Code'),
  (26, '26', 'Case Code'),
  (27, '27', 'Change Code'),
  (28, '28', 'Bank Code'),
  (29, '29', 'Credit Code'),
  (30, '30', 'Integer'),
  (31, '31', 'Dropdown'),
  (32, '32', 'Zip Code'),
  (33, '33', 'Car Number'),
  (34, '34', 'Digit String'),
  (999, '999', 'Special')
) V WHERE NOT EXISTS (SELECT 1 FROM T_UIC_BUSINESS_FIELD_TYPE);

-- Relationship types (MetaDataConstants: 2 is a list)
INSERT INTO T_UIC_RELATIONSHIP_TYPE (ID, CODE, DESCRIPTION)
SELECT * FROM (VALUES
  (1, '1', 'One to One'),
  (2, '2', 'One to Many')
) V WHERE NOT EXISTS (SELECT 1 FROM T_UIC_RELATIONSHIP_TYPE);

-- Reference component types of special (999) fields
INSERT INTO T_UIC_REF_COMPT_TYPE (ID, CODE, DESCRIPTION)
SELECT * FROM (VALUES
  (1, '1', 'Address'),
  (2, '2', 'Person Name'),
  (3, '3', 'Certificate')
) V WHERE NOT EXISTS (SELECT 1 FROM T_UIC_REF_COMPT_TYPE);

-- T_UIC_AVAILABLE_ON_BLUR_LISTEN starts empty: its rows name on-blur listener methods (DESCRIPTION, e.g. "bean.method")
-- and their parameters (CODE) of the host application's beans, which this tool does not ship.
