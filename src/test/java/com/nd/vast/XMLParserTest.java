package com.nd.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.vast.model.response.Creative;
import com.nd.vast.model.response.InLine;
import com.nd.vast.model.response.VAST;
import com.nd.vast.xml.XMLParser;

import org.junit.Test;

public class XMLParserTest {

    static final String DOC = "<VAST version=\"3.0\"><Ad id=\"7\"><InLine>"
            + "<AdSystem>S</AdSystem><AdTitle>Title</AdTitle>"
            + "<Impression>http://i/1</Impression>"
            + "<Creatives><Creative id=\"c1\" sequence=\"1\"><Linear><Duration>00:00:15</Duration>"
            + "<TrackingEvents><Tracking event=\"start\" offset=\"0\">http://t/start</Tracking>"
            + "<Tracking event=\"complete\">http://t/end</Tracking></TrackingEvents>"
            + "<MediaFiles><MediaFile type=\"video/mp4\" width=\"640\">http://m/1.mp4</MediaFile></MediaFiles>"
            + "</Linear></Creative>"
            + "<Creative id=\"c2\" sequence=\"2\"><NonLinearAds><NonLinear id=\"n\" width=\"480\">"
            + "<StaticResource creativeType=\"image/png\">http://s/1.png</StaticResource>"
            + "<NonLinearClickTracking>http://ct/1</NonLinearClickTracking>"
            + "</NonLinear></NonLinearAds></Creative></Creatives>"
            + "</InLine></Ad></VAST>";

    @Test
    public void readsAVastDocumentAndWritesItBack() {
        XMLParser<VAST> parser = new XMLParser<>(VAST.class);
        VAST vast = parser.fromXML(DOC);
        InLine inLine = vast.Ad.InLine;
        Creative[] creatives = inLine.Creatives.Creative;
        assertEquals("3.0", vast.version);
        assertEquals("Title", inLine.AdTitle);
        assertNull(inLine.Description);
        assertEquals(2, creatives.length);
        assertEquals("complete", creatives[0].Linear.TrackingEvents.Tracking[1].event);
        assertEquals("http://t/end", creatives[0].Linear.TrackingEvents.Tracking[1].content);
        assertEquals("640", creatives[0].Linear.MediaFiles.MediaFile[0].width);
        assertEquals("c2", creatives[1].id);
        assertEquals("http://s/1.png", creatives[1].NonLinearAds.NonLinear.StaticResource.content);

        String xml = parser.toXML(vast);
        assertTrue(xml, xml.startsWith("\n<VAST>\n<version>3.0</version>\n<Ad>\n<InLine>\n<AdSystem>S</AdSystem>"));
        assertTrue(xml, xml.contains("<Tracking>\n<event>start</event>\n<offset>0</offset>\n<content>http://t/start</content>\n</Tracking>"));
        assertTrue(xml, xml.contains("<StaticResource>\n<creativeType>image/png</creativeType>\n<content>http://s/1.png</content>\n</StaticResource>"));
        assertEquals("http://ct/1", parser.fromXML(xml).Ad.InLine.Creatives.Creative[1].NonLinearAds.NonLinear.NonLinearClickTracking);
    }
}
