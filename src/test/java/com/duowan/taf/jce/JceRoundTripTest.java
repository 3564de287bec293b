/*
 * Round-trips Jce structs through JceOutputStream and JceInputStream. Built responses are written
 * to bytes and read into fresh objects. The tests check that nested lists, a long above the int
 * range, an empty list and a trailing string come back intact. They also check that tags a reader
 * doesn't know are skipped, that absent optional tags keep their defaults, and that a missing
 * required tag throws JceDecodeException.
 */
package com.duowan.taf.jce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.duowan.Show.CountryCodeRsp;
import com.duowan.Show.GlobalLiveCountryListRsp;
import com.duowan.Show.GlobalLiveCountryRsp;
import com.duowan.Show.GoodsItemBase;
import com.duowan.Show.LiveRoomRsp;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class JceRoundTripTest {

    /**
     * With no ids, the room list is empty but not null; each room is themed "room <id>".
     */
    private static GlobalLiveCountryRsp country(String code, long... anchorIds) {
        GlobalLiveCountryRsp c = new GlobalLiveCountryRsp();
        c.tCountry = new CountryCodeRsp();
        c.tCountry.sCode = code;
        c.vLiveRooms = new ArrayList<>();
        for (long id : anchorIds) {
            LiveRoomRsp room = new LiveRoomRsp();
            room.lAnchorId = id;
            room.sRoomTheme = "room " + id;
            c.vLiveRooms.add(room);
        }
        return c;
    }

    @Test
    public void nestedListsSurviveWriteAndRead() {
        GlobalLiveCountryListRsp sent = new GlobalLiveCountryListRsp();
        sent.vData = new ArrayList<>();
        // 5,000,000,000 exceeds the int maximum of 2,147,483,647, so the long must be kept at full
        // width.
        sent.vData.add(country("ID", 7L, 5_000_000_000L));
        // An empty, non-null list must read back as size 0.
        sent.vData.add(country("TR"));
        sent.sExtra = "extra";

        GlobalLiveCountryListRsp got = new GlobalLiveCountryListRsp();
        got.readFrom(new JceInputStream(sent.toByteArray()));

        assertEquals(2, got.vData.size());
        assertEquals("ID", got.vData.get(0).tCountry.sCode);
        assertEquals(5_000_000_000L, got.vData.get(0).vLiveRooms.get(1).lAnchorId);
        assertEquals("room 7", got.vData.get(0).vLiveRooms.get(0).sRoomTheme);
        assertEquals(0, got.vData.get(1).vLiveRooms.size());
        assertEquals("extra", got.sExtra);
    }

    @Test
    public void unknownFieldsAreSkippedAndAbsentOnesKeepTheirDefault() {
        // A newer element struct: the two known tags, then fields this reader doesn't know.
        JceStruct newer = new JceStruct() {
            @Override
            public void writeTo(JceOutputStream os) {
                os.write(country("BR").tCountry, 0);
                HashMap<String, Integer> m = new HashMap<>();
                m.put("k", 1);
                os.write(m, 2);
                os.write(new byte[] {1, 2, 3}, 3);
                os.write(country("XX", 1L), 20);
            }

            @Override
            public void readFrom(JceInputStream is) {
            }
        };
        ArrayList<JceStruct> list = new ArrayList<>();
        list.add(newer);
        JceOutputStream os = new JceOutputStream();
        // The list and the string sit at tags 0 and 1, read back as vData and sExtra. Getting
        // "after" shows the reader skipped the unknown fields to the end of the element.
        os.write(list, 0);
        os.write("after", 1);

        GlobalLiveCountryListRsp got = new GlobalLiveCountryListRsp();
        got.readFrom(new JceInputStream(os.toByteArray()));
        assertEquals("after", got.sExtra);
        assertEquals("BR", got.vData.get(0).tCountry.sCode);
        // No room list was written, so the field keeps its null default.
        assertNull(got.vData.get(0).vLiveRooms);

        JceOutputStream few = new JceOutputStream();
        few.write(42L, 0);
        GoodsItemBase goods = new GoodsItemBase();
        // iCount is absent from the stream, so the preset 3 survives readFrom.
        goods.iCount = 3;
        goods.readFrom(new JceInputStream(few.toByteArray()));
        assertEquals(42L, goods.lId);
        assertEquals(3, goods.iCount);
        assertNull(goods.sName);
    }

    @Test(expected = JceDecodeException.class)
    public void missingRequiredFieldFails() {
        // Asks for tag 9 as required, with a default of 0. The expected exception shows a default
        // GoodsItemBase writes no tag 9.
        new JceInputStream(new GoodsItemBase().toByteArray()).read(0, 9, true);
    }
}
