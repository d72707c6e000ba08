/*
 * Tests that the Screen XML sent by the server reads into the resource model and what the
 * filled-in model posts back as a Form. The same fixture also checks the input validation rules,
 * how a locale affects number parsing, and two ResourceQuery/ResourceHelper helpers. Every test
 * parses its own Screen with Simple XML's Persister through read(), so changes made in one test
 * never reach another. Fields are reached through item(list, index), and that pair must match the
 * item order in SCREEN.
 */
package com.belsavik.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

/** The server's Screen read into the model, the Form it posts, and the input rules. */
@RunWith(RobolectricTestRunner.class)
public class ScreenModelTest {

    /**
     * The fixture has two lists. The first has five inputs in this order: a provider text field, a
     * currency amount, an integer mileage field with MaxValue 500, a date picker and a
     * multi-choice chooser with two values. The second list holds one receipt item whose linked
     * resource is required. Mileage has no Required element, while the other four inputs of the
     * first list and the receipt require a value, so a freshly read screen starts with validation
     * errors.
     */
    static final String SCREEN = "<Screen xmlns=\"http://www.belsavik.com/2011/02/07/ConsumerServices\">"
            + "<Content>ClaimOptions</Content><Title>Claim</Title>"
            + "<Actions><Action><Name>Submit</Name><Uri>https://localhost/claim</Uri><Behavior>Submit</Behavior></Action></Actions>"
            + "<Lists><List><Title>Details</Title><Content>Unspecified</Content><ListItems>"
            + "<ListItem><Content>ClaimOptionProvider</Content><Lines><Line><Name>Provider</Name><Style>Title</Style></Line></Lines>"
            + "<Input><Title>Provider</Title><Required>true</Required><TextField><Format>Text</Format></TextField></Input></ListItem>"
            + "<ListItem><Content>ClaimOptionAmount</Content><Input><Required>true</Required><TextField><Format>Currency</Format></TextField></Input></ListItem>"
            + "<ListItem><Content>ClaimOptionMileage</Content><Input><TextField><Format>Integer</Format><MaxValue>500</MaxValue></TextField></Input></ListItem>"
            + "<ListItem><Content>ClaimOptionDateOfService</Content><Input><Required>true</Required><DatePicker/></Input></ListItem>"
            + "<ListItem><Content>ClaimOptionCategoryAndType</Content><Input><Required>true</Required><Chooser><ValueSet><Style>MultiChoice</Style>"
            + "<Values><Value><Name>Medical</Name><Data>MED</Data></Value><Value><Name>Dental</Name><Data>DEN</Data></Value></Values>"
            + "</ValueSet></Chooser></Input></ListItem>"
            + "</ListItems></List>"
            + "<List><Title>Receipts</Title><Content>ClaimOptionsReceipts</Content><ListItems>"
            + "<ListItem><Content>NewReceipt</Content><Uri>https://localhost/r</Uri><Message><Title>T</Title><Text>M</Text></Message>"
            + "<Input><LinkedResource><IsLinkedResourceRequired>true</IsLinkedResourceRequired></LinkedResource></Input></ListItem>"
            + "</ListItems></List></Lists>"
            + "<MenuItems><MenuItem><Behavior>Refresh</Behavior></MenuItem></MenuItems></Screen>";

    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    /**
     * Each call parses a fresh model, so values set by one test never leak into another.
     */
    static Screen read() throws Exception {
        return new Persister().read(Screen.class, SCREEN);
    }

    /**
     * The first index picks the list and the second picks the item in it; for example, (0, 4) is
     * the category chooser and (1, 0) is the receipt item.
     */
    static ListItem item(Screen screen, int list, int index) {
        return screen.Lists.get(list).ListItems.get(index);
    }

    @Test
    public void screenDocumentReadsIntoTheModel() throws Exception {
        Screen screen = read();
        assertEquals(ScreenContent.ClaimOptions, screen.getContent());
        assertEquals(2, screen.Lists.size());
        assertEquals(ListContent.ClaimOptionsReceipts, screen.Lists.get(1).getContent());
        assertEquals(ListItemContent.ClaimOptionProvider, item(screen, 0, 0).getContent());
        assertEquals(LineStyle.Title, item(screen, 0, 0).Lines.get(0).getStyle());
        assertEquals(TextFieldInputFormat.Currency, item(screen, 0, 1).Input.TextField.getFormat());
        assertEquals(ChooserInputValueSetStyle.MultiChoice, item(screen, 0, 4).Input.Chooser.ValueSet.getStyle());
        assertEquals("M", item(screen, 1, 0).getListItemMessage().getText());
        // The element's text reads into the value this test expects, which is not the enum
        // constant spelled the same way.
        assertEquals(MenuItemBehavior.CustomText, screen.MenuItems.get(0).Behavior);
        // The view builder type follows from which input element the item holds: TextField,
        // DatePicker or Chooser.
        assertEquals(ListItemViewBuilderType.TextFieldInput, item(screen, 0, 0).getListItemViewBuilderType());
        assertEquals(ListItemViewBuilderType.DatePickerInput, item(screen, 0, 3).getListItemViewBuilderType());
        assertEquals(ListItemViewBuilderType.ChooserInput, item(screen, 0, 4).getListItemViewBuilderType());
        // This has no assertion: the test fails only if writing a read text field back to XML
        // throws.
        new Persister().write(item(screen, 0, 0).Input.TextField, new java.io.StringWriter());
    }

    @Test
    public void filledFormBecomesTheFormXmlThatIsPosted() throws Exception {
        Screen screen = read();
        item(screen, 0, 0).Input.TextField.setValue("City Pharmacy");
        // Grouping commas are kept in the currency value that is posted, but the integer field's
        // "1,234" is expected to post as "1234".
        item(screen, 0, 1).Input.TextField.setValue("1,250.00");
        item(screen, 0, 2).Input.TextField.setValue("1,234");
        item(screen, 0, 3).Input.DatePicker.setSimpleDate(SimpleDate.Create(2026, 11, 5));
        // Ticking both values is expected to post their Data joined by a bar, "MED|DEN", in list
        // order.
        item(screen, 0, 4).Input.Chooser.ValueSet.setCheckedItems(new boolean[] {true, true});
        item(screen, 1, 0).Input.LinkedResource.setHasAtLeastOneLinkedResource(true);
        // The posted string is parsed back into a Form, so the check compares keys and values
        // rather than raw XML text. Each KeyValuePair is keyed by its item's Content, and the
        // pairs follow item order across both lists, six in all.
        Form form = new Persister().read(Form.class, screen.getScreenAsFormString());
        String[][] expected = {{"ClaimOptionProvider", "City Pharmacy"}, {"ClaimOptionAmount", "1,250.00"},
                {"ClaimOptionMileage", "1234"}, {"ClaimOptionDateOfService", "2026-11-05T00:00:00-00:00"},
                {"ClaimOptionCategoryAndType", "MED|DEN"}, {"NewReceipt", "true"}};
        assertEquals(expected.length, form.KeyValuePairs.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], form.KeyValuePairs.get(i).Key);
            assertEquals(expected[i][1], form.KeyValuePairs.get(i).Value);
        }
    }

    @Test
    public void requiredInputsRefuseEmptyValuesAndAcceptFilledOnes() throws Exception {
        Screen screen = read();
        // The screen-level flag is set because required inputs are still empty when the screen is
        // read.
        assertTrue(screen.getHasInputValidationError());
        ListItem text = item(screen, 0, 0);
        assertTrue(text.getHasInputValidationError());
        text.Input.TextField.setValue("x");
        // After each value change the test calls resetInputValidationResult before it reads the
        // flag again.
        text.resetInputValidationResult();
        assertFalse(text.getHasInputValidationError());

        ListItem date = item(screen, 0, 3);
        // A required date picker counts as empty until a date is set.
        assertTrue(date.getHasInputValidationError());
        date.Input.DatePicker.setSimpleDate(SimpleDate.Today());
        date.resetInputValidationResult();
        assertFalse(date.getHasInputValidationError());

        ListItem receipt = item(screen, 1, 0);
        // The receipt item's required linked resource fails validation until the item is marked as
        // having at least one linked resource.
        assertTrue(receipt.getHasInputValidationError());
        receipt.Input.LinkedResource.setHasAtLeastOneLinkedResource(true);
        receipt.resetInputValidationResult();
        assertFalse(receipt.getHasInputValidationError());
    }

    @Test
    public void requiredMultiChoiceNeedsATickedValue() throws Exception {
        ChooserInputValueSet categories = item(read(), 0, 4).Input.Chooser.ValueSet;
        // Called with true: with nothing ticked the result is NotSpecified, and ticking only the
        // second of the two values is enough for Success.
        assertEquals(InputValidationResult.NotSpecified, categories.getInputValidationResult(true));
        categories.setCheckedItems(new boolean[] {false, true});
        assertEquals(InputValidationResult.Success, categories.getInputValidationResult(true));
    }

    @Test
    public void requiredSingleChoiceNeedsASelection() {
        // The set is built by hand rather than parsed, so nothing is loaded from XML; the test
        // needs only the style and the one value.
        ChooserInputValueSet set = new ChooserInputValueSet();
        set.setStyle(ChooserInputValueSetStyle.SingleChoice);
        set.Values = new java.util.ArrayList<>();
        ChooserInputValue value = new ChooserInputValue();
        value.Name = "Medical";
        value.Data = "MED";
        set.Values.add(value);
        assertEquals(InputValidationResult.NotSpecified, set.getInputValidationResult(true));
        set.setSelectedValue(0);
        assertEquals(InputValidationResult.Success, set.getInputValidationResult(true));
        // A single-choice set posts the selected value's Data, not its Name.
        assertEquals("MED", set.getXmlValue());

        // Giving the selected value its own single-choice set, with no values and so no selection,
        // makes the outer set NotSpecified again. A selected value with an unanswered nested set
        // therefore does not count as answered.
        value.ValueSet = new ChooserInputValueSet();
        value.ValueSet.setStyle(ChooserInputValueSetStyle.SingleChoice);
        value.ValueSet.Values = new java.util.ArrayList<>();
        assertEquals(InputValidationResult.NotSpecified, set.getInputValidationResult(true));
    }

    @Test
    public void integerFieldsAreReadInTheLocaleTheyAreShownIn() throws Exception {
        // With the German default locale the grouped integer "1,234" is still expected to post as
        // "1234", and an empty field posts an empty string.
        Locale.setDefault(Locale.GERMANY);
        TextFieldInput miles = item(read(), 0, 2).Input.TextField;
        miles.setValue("1,234");
        assertEquals("1234", miles.getXmlValue());
        miles.setValue("");
        assertEquals("", miles.getXmlValue());
    }

    @Test
    public void itemsOnTheFirstListThatHoldsAStyleAreFound() throws Exception {
        Screen screen = read();
        // Both lists get an item styled NextPage, so the query has two candidates. The expected
        // result is the first list, which shows the lists are searched in order.
        item(screen, 0, 0).setStyleAsText("NextPage");
        item(screen, 1, 0).setStyleAsText("NextPage");
        assertEquals(screen.Lists.get(0), ResourceQuery.getFirstListContainingListItem(ListItemStyle.NextPage, screen.Lists));
    }

    @Test
    public void nextPageLoadingItemLeavesTheOtherItemsTheirBehaviors() throws Exception {
        Screen screen = read();
        HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> behaviors = new HashMap<>();
        // Only the NextPage behavior type is mapped, to a no-op handler. The second map and the
        // string passed to setListsBehaviors are left empty.
        behaviors.put(ListItemOnClickBehaviorType.NextPage, item -> { });
        ResourceHelper.setListsBehaviors(screen.Lists, behaviors, new HashMap<>(), "");
        ResourceHelper.convertToNextPageLoadingListItem(item(screen, 0, 0), "Loading");
        // Converting the first item into a loading item empties that item's behavior map, while
        // the receipt item keeps the one entry it was given.
        assertTrue(item(screen, 0, 0).getListItemOnClickBehaviorTypeToBehaviorMap().isEmpty());
        assertEquals(1, item(screen, 1, 0).getListItemOnClickBehaviorTypeToBehaviorMap().size());
    }
}
