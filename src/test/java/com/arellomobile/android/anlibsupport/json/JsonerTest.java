/*
 * Checks Jsoner's reflective mapping in both directions: readJson builds an instance of a class
 * from a JSONObject through its @JsonField fields, and writeJson builds a JSONObject back from
 * such an instance. Small nested classes each cover one field kind: simple types, dates, enums,
 * and nested objects with custom processors and inheritance. Many fields start at a non-default
 * value so a test can tell a field left unchanged from one set to a default or to null. Each test
 * reads a literal JSON, checks the fields, then writes back and checks which keys are present.
 */
package com.arellomobile.android.anlibsupport.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.pelrenix.diveapp.data.Job;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Jsoner's mapping rules on small annotated classes and on the app's Job. SysLog needs Android's Log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonerTest {

    /**
     * The -1 starting values let tests tell apart the two null cases: missing count becomes 0,
     * while a JSON null for size leaves -1.
     */
    public static class Simple {
        @JsonField(keyName = "count", simpleFieldType = SimpleFieldType.INTEGER, nullable = false) int count = -1;
        @JsonField(keyName = "size", simpleFieldType = SimpleFieldType.INTEGER) int size = -1;
        @JsonField(keyName = "id", simpleFieldType = SimpleFieldType.LONG) Long id;
        @JsonField(keyName = "price", simpleFieldType = SimpleFieldType.DOUBLE) Double price;
        @JsonField(keyName = "open", simpleFieldType = SimpleFieldType.BOOLEAN, nullable = false) boolean open;
        @JsonField(keyName = "name", simpleFieldType = SimpleFieldType.STRING, nullable = false) String name;
        /**
         * With STRING items, a number such as 1 becomes "1" and a JSON null stays a null entry.
         */
        @JsonField(keyName = "tags", simpleFieldType = SimpleFieldType.STRING, array = true) List<Object> tags;
        /**
         * Set to an empty list at first; reading [] gives null because of arrayNullIfEmpty, yet
         * writing that null gives an empty array.
         */
        @JsonField(keyName = "none", array = true, arrayNullIfEmpty = true) List<Object> none = Arrays.asList();
    }

    public static class Dates {
        /**
         * Reads with datePattern and writes with datePatternOut: "2015-03-04" comes back as
         * "04.03.2015".
         */
        @JsonField(keyName = "day", fieldType = JsonFieldType.DATE, datePattern = "yyyy-MM-dd", datePatternOut = "dd.MM.yyyy") Date day;
        /**
         * Text that doesn't fit the pattern, such as "March", leaves this starting value in place.
         */
        @JsonField(keyName = "bad", fieldType = JsonFieldType.DATE, datePattern = "yyyy-MM-dd") Date bad = new Date(0);
        /**
         * A JSON null replaces the starting value with null.
         */
        @JsonField(keyName = "gone", fieldType = JsonFieldType.DATE, datePattern = "yyyy-MM-dd") Date gone = new Date(0);
        @JsonField(keyName = "days", fieldType = JsonFieldType.DATE, datePattern = "yyyy-MM-dd", array = true) List<Date> days;
        /**
         * With no pattern, the field is neither read nor written.
         */
        @JsonField(keyName = "raw", fieldType = JsonFieldType.DATE) Date noPattern = new Date(0);
    }

    /**
     * Order matters: by-number reading takes the position, so 1 gives GREEN.
     */
    enum Colour { RED, GREEN, BLUE }

    public static class Paint {
        /**
         * No enumResolveWay, and the test reads 1 as GREEN and writes 1 back.
         */
        @JsonField(keyName = "n", fieldType = JsonFieldType.ENUM, enumClass = Colour.class) Colour byNumber;
        /**
         * By-name reading ignores case: "blue" gives BLUE, and writing gives the constant's name
         * "BLUE".
         */
        @JsonField(keyName = "s", fieldType = JsonFieldType.ENUM, enumClass = Colour.class, enumResolveWay = EnumResolveWay.NAME) Colour byName;
        /**
         * A name that matches no constant, such as "purple", sets null and drops the starting RED.
         */
        @JsonField(keyName = "u", fieldType = JsonFieldType.ENUM, enumClass = Colour.class, enumResolveWay = EnumResolveWay.NAME) Colour unknown = Colour.RED;
        @JsonField(keyName = "all", fieldType = JsonFieldType.ENUM, enumClass = Colour.class, enumResolveWay = EnumResolveWay.NAME, array = true) List<Colour> all;
        /**
         * Without enumClass the field keeps RED and is not written.
         */
        @JsonField(keyName = "x", fieldType = JsonFieldType.ENUM) Colour noClass = Colour.RED;
    }

    /** Joins an array's items into one text and splits it back. */
    public static class Csv extends JsonArrayProcessor {
        /**
         * org.json's join quotes strings but writes numbers as they are, so [1, 2] becomes the
         * text "1,2".
         */
        public Object readArray(JSONArray array) throws JSONException {
            return array.join(",");
        }

        /**
         * Splitting gives strings, so "1,2" is written as ["1","2"], not as numbers.
         */
        public JSONArray writeArray(Object obj) {
            return new JSONArray(Arrays.asList(((String) obj).split(",")));
        }
    }

    /**
     * Used for fields marked readable and writeable: Jsoner hands the item to these methods
     * instead of mapping annotations.
     */
    public static class Tag implements Jsoner.JReadable, Jsoner.JWriteable {
        String name;

        public boolean readJson(JSONObject json) {
            name = json.optString("name", null);
            // Returning false makes Jsoner leave the item out, as {"other": 1} is dropped from the
            // list.
            return name != null;
        }

        public Object writeJson() throws Jsoner.InvalidItemException {
            // The exception makes Jsoner skip this item on writing: an empty name doesn't appear
            // in the written array.
            if (name.isEmpty()) {
                throw new Jsoner.InvalidItemException();
            }
            return name;
        }
    }

    public static class Base {
        @JsonField(keyName = "base") String base;
    }

    /**
     * inherit = true makes Jsoner map Base's fields too, so "base" is read and written; PlainBoard
     * lacks this and its base stays null.
     */
    @JsonObject(inherit = true)
    public static class Board extends Base {
        @JsonField(keyName = "top", fieldType = JsonFieldType.OBJECT) Job top;
        @JsonField(keyName = "jobs", fieldType = JsonFieldType.OBJECT, array = true, arrayItemClass = Job.class) List<Job> jobs;
        /**
         * inline reads the Job from the outer object's own keys ("title": "Flat") and writes its
         * keys back into the outer object.
         */
        @JsonField(keyName = "flat", fieldType = JsonFieldType.OBJECT, inline = true) Job flat;
        /**
         * The key is absent, so the starting Job is replaced by null, which is written as JSON
         * null.
         */
        @JsonField(keyName = "missing", fieldType = JsonFieldType.OBJECT) Job missing = new Job();
        /**
         * Of the five items, {"name":"k12"} and {"name":""} are read; writing skips the empty
         * name, leaving ["k12"].
         */
        @JsonField(keyName = "tags", fieldType = JsonFieldType.OBJECT, array = true, arrayItemClass = Tag.class, readable = true, writeable = true) List<Tag> tags;
        @JsonField(keyName = "tag", fieldType = JsonFieldType.OBJECT, readable = true, writeable = true) Tag tag;
        /**
         * The processor turns the whole array into one String field and back.
         */
        @JsonField(keyName = "ids", fieldType = JsonFieldType.CUSTOM, array = true, customArrayProcessor = Csv.class) String ids;
        /**
         * CUSTOM without a processor is skipped both ways: the field keeps "kept" and no "odd" key
         * is written.
         */
        @JsonField(keyName = "odd", fieldType = JsonFieldType.CUSTOM) String noProcessor = "kept";
    }

    public static class PlainBoard extends Base {
    }

    /**
     * Has no no-argument constructor, so readJson gives null instead of an instance.
     */
    public static class NoDefault {
        public NoDefault(int x) {
        }
    }

    @Test
    public void jobTakesTextOfItsKeysAndNothingElse() throws JSONException {
        // location holds a number and next is not annotated; the checks below show which keys
        // reach the Job.
        Job job = Jsoner.readJson(new JSONObject("{\"title\": \"Math Teacher\", \"company\": null, \"location\": 7,"
                + " \"source_url\": \"http://127.0.0.1:8780/jobs/2/\", \"next\": \"x\"}"), Job.class);
        assertEquals("Math Teacher", job.getTitle());
        assertNull(job.getCompany());    // JSON null is no "null" text
        assertNull(job.getLocation());   // a number doesn't fit the text field: logged, left out
        assertEquals("http://127.0.0.1:8780/jobs/2/", job.getSourceUrl());
        assertNull(job.getNext());       // not annotated

        JSONObject back = Jsoner.writeJson(job);
        assertEquals("Math Teacher", back.getString("title"));
        assertEquals(4, back.length());   // title, company and location as JSON null, source_url

        assertNull(Jsoner.readJson(new JSONObject(), NoDefault.class));
        try {
            // A null JSONObject is refused with IllegalArgumentException rather than giving null.
            Jsoner.readJson(null, Job.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void simpleTypesFollowNullableAndArrayRules() throws JSONException {
        // 12345678901 is past the int range, so it needs a LONG field; "2.5" and "true" arrive as
        // text and still convert to double and boolean.
        Simple s = Jsoner.readJson(new JSONObject("{\"size\": null, \"id\": 12345678901, \"price\": \"2.5\","
                + " \"open\": \"true\", \"tags\": [\"a\", 1, null], \"none\": []}"), Simple.class);
        assertEquals(0, s.count);        // missing and not nullable: the type's default
        assertEquals(-1, s.size);        // null can't go into an int: unchanged
        assertEquals(Long.valueOf(12345678901L), s.id);
        assertEquals(2.5, s.price, 0);
        assertEquals(true, s.open);
        // name is missing and not nullable, so it gets the empty string rather than null.
        assertEquals("", s.name);
        assertEquals(Arrays.asList("a", "1", null), s.tags);
        assertNull(s.none);

        // Nulls and an empty list are set to show how writing treats each case.
        s.id = null;
        s.name = null;
        s.tags = Arrays.asList();
        JSONObject back = Jsoner.writeJson(s);
        assertEquals(0, back.getInt("count"));
        assertEquals(JSONObject.NULL, back.get("id"));   // nullable
        assertFalse(back.has("name"));                   // not nullable
        assertEquals(0, back.getJSONArray("tags").length());
        // none was read as null, and here it is still written as an empty array.
        assertEquals(0, back.getJSONArray("none").length());
    }

    @Test
    public void datesUseTheirPatternsAndBadTextKeepsTheField() throws JSONException {
        Dates d = Jsoner.readJson(new JSONObject("{\"day\": \"2015-03-04\", \"bad\": \"March\", \"gone\": null,"
                + " \"days\": [\"2015-01-02\", \"2016-05-06\"], \"raw\": \"2015-03-04\"}"), Dates.class);
        assertEquals(new Date(0), d.bad);
        assertNull(d.gone);
        assertEquals(new Date(0), d.noPattern);
        JSONObject back = Jsoner.writeJson(d);
        assertEquals("04.03.2015", back.getString("day"));
        // days has no datePatternOut, so it is written with its reading pattern.
        assertEquals("[\"2015-01-02\",\"2016-05-06\"]", back.getJSONArray("days").toString());
        assertFalse(back.has("raw"));

        // One bad element leaves the whole list out.
        assertNull(Jsoner.readJson(new JSONObject("{\"days\": [\"2015-01-02\", \"x\"]}"), Dates.class).days);
    }

    @Test
    public void enumsResolveByNumberOrNameAndUnknownGivesNull() throws JSONException {
        // "all" mixes cases, so by-name matching ignores case for list items too.
        Paint p = Jsoner.readJson(new JSONObject("{\"n\": 1, \"s\": \"blue\", \"u\": \"purple\", \"all\": [\"red\", \"Green\"], \"x\": 0}"), Paint.class);
        assertEquals(Colour.GREEN, p.byNumber);
        assertEquals(Colour.BLUE, p.byName);
        assertNull(p.unknown);
        assertEquals(Arrays.asList(Colour.RED, Colour.GREEN), p.all);
        assertEquals(Colour.RED, p.noClass);   // no enumClass: unchanged

        JSONObject back = Jsoner.writeJson(p);
        // By-number fields are written as the constant's position.
        assertEquals(1, back.get("n"));
        assertEquals("BLUE", back.get("s"));
        assertEquals("[\"RED\",\"GREEN\"]", back.getJSONArray("all").toString());
        assertFalse(back.has("x"));

        // One unknown name in the list leaves the whole list null, as with a bad date.
        assertNull(Jsoner.readJson(new JSONObject("{\"all\": [\"red\", \"purple\"]}"), Paint.class).all);
    }

    @Test
    public void objectsArraysCustomProcessorsAndInheritance() throws JSONException {
        // "skip" in jobs is no object and is dropped, so two Jobs remain; "title" at the top level
        // feeds the inline flat field.
        JSONObject json = new JSONObject("{\"base\": \"b\", \"title\": \"Flat\", \"top\": {\"title\": \"Top\"},"
                + " \"jobs\": [{\"title\": \"A\"}, \"skip\", {\"title\": \"B\"}], \"tag\": {\"name\": \"ed\"},"
                + " \"tags\": [{\"name\": \"k12\"}, {\"other\": 1}, null, \"x\", {\"name\": \"\"}], \"ids\": [1, 2], \"odd\": \"x\"}");
        Board b = Jsoner.readJson(json, Board.class);
        assertEquals("b", b.base);
        assertEquals("Top", b.top.getTitle());
        assertEquals(2, b.jobs.size());
        assertEquals("B", b.jobs.get(1).getTitle());
        assertEquals("Flat", b.flat.getTitle());
        assertNull(b.missing);
        assertEquals("ed", b.tag.name);
        assertEquals(2, b.tags.size());     // an item whose readJson says false, or no object, is left out
        assertEquals("1,2", b.ids);
        assertEquals("kept", b.noProcessor); // CUSTOM without a processor: skipped
        assertNull(Jsoner.readJson(json, PlainBoard.class).base);   // no @JsonObject(inherit): Base not read

        // Writing visits the same fields, so every key read above comes back except those without
        // a usable mapping.
        JSONObject back = Jsoner.writeJson(b);
        assertEquals("b", back.getString("base"));
        assertEquals("Flat", back.getString("title"));
        assertEquals("Top", back.getJSONObject("top").getString("title"));
        assertEquals("A", back.getJSONArray("jobs").getJSONObject(0).getString("title"));
        assertEquals(JSONObject.NULL, back.get("missing"));
        assertEquals("ed", back.get("tag"));   // a writer's non-object result goes in as it is
        assertEquals("[\"k12\"]", back.getJSONArray("tags").toString());   // the invalid item is skipped
        assertEquals("[\"1\",\"2\"]", back.getJSONArray("ids").toString());
        assertFalse(back.has("odd"));
    }
}
