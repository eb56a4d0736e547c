/*
 * Registers Axis bean serializer and deserializer factories on a call for five types of the
 * Pseudoviewer encodedTypes namespace: the URL, EPS, raw image and coordinate outputs, and
 * Picture. Both callers in this package run it after creating the call and before invoking it, so
 * these XML types in a reply map onto the matching Java beans.
 */
package fr.lorlero.ibmc.paradise.services.analysis.pseudoviewer;

import javax.xml.namespace.QName;

import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.Picture;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVOutCoordinates;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVOutEPS;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVOutRawImage;
import kr.ac.inha.wilab.WSPseudoViewer.encodedTypes.WSPVOutURL;

import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

public class WSPVRegisterTypeMapping {

	/**
	 * qn is reassigned for each type, and each QName's local name matches the simple name of the
	 * class it is bound to.
	 */
	public static void registerTypeMapping(Call call) {
		QName qn = new QName("http://wilab.inha.ac.kr/WSPseudoViewer/encodedTypes", "WSPVOutURL");
		call.registerTypeMapping(WSPVOutURL.class, qn, new BeanSerializerFactory(WSPVOutURL.class, qn),
				new BeanDeserializerFactory(WSPVOutURL.class, qn));

		qn = new QName("http://wilab.inha.ac.kr/WSPseudoViewer/encodedTypes", "WSPVOutEPS");

		call.registerTypeMapping(WSPVOutEPS.class, qn, new BeanSerializerFactory(WSPVOutEPS.class, qn),
				new BeanDeserializerFactory(WSPVOutEPS.class, qn));
		qn = new QName("http://wilab.inha.ac.kr/WSPseudoViewer/encodedTypes", "WSPVOutRawImage");

		call.registerTypeMapping(WSPVOutRawImage.class, qn, new BeanSerializerFactory(WSPVOutRawImage.class, qn),
				new BeanDeserializerFactory(WSPVOutRawImage.class, qn));

		qn = new QName("http://wilab.inha.ac.kr/WSPseudoViewer/encodedTypes", "Picture");

		call.registerTypeMapping(Picture.class, qn, new BeanSerializerFactory(Picture.class, qn),
				new BeanDeserializerFactory(Picture.class, qn));

		qn = new QName("http://wilab.inha.ac.kr/WSPseudoViewer/encodedTypes", "WSPVOutCoordinates");

		call.registerTypeMapping(WSPVOutCoordinates.class, qn, new BeanSerializerFactory(WSPVOutCoordinates.class, qn),
				new BeanDeserializerFactory(WSPVOutCoordinates.class, qn));
	}
}
