/*
 * Stand-in for the Axis metadata that the code generated from the PseudoViewer WSDL gives each
 * bean (which can't be had): Axis reaches getTypeDesc, getSerializer and getDeserializer by
 * reflection to write the request beans and read the response beans that the client does not
 * register itself. Each bean says its XML type in the encodedTypes namespace.
 */
package kr.ac.inha.wilab.WSPseudoViewer.encodedTypes;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public abstract class EncodedType {

	public static final String NAMESPACE = "http://wilab.inha.ac.kr/WSPseudoViewer/encodedTypes";

	static TypeDesc typeDesc(Class<?> type) {
		TypeDesc typeDesc = new TypeDesc(type);
		typeDesc.setXmlType(new QName(NAMESPACE, type.getSimpleName()));
		return typeDesc;
	}

	public static Serializer getSerializer(String mechType, Class<?> javaType, QName xmlType) {
		return new BeanSerializer(javaType, xmlType, TypeDesc.getTypeDescForClass(javaType));
	}

	public static Deserializer getDeserializer(String mechType, Class<?> javaType, QName xmlType) {
		return new BeanDeserializer(javaType, xmlType, TypeDesc.getTypeDescForClass(javaType));
	}
}
