package com.wn.retail.firmwarehandling;

import com.wn.retail.firmwarehandling.util.FWUConstParser;

/**
 * The serial parameters of the connection to a RS232 SW device, as used by
 * {@link FWUHandling#setSerialParams(FWUHandlingSerialParameters)} and {@link FWUHandling#getSerialParams()}.
 * The values other than port and baud rate are SSP_xxx constants of {@link FWUHandlingConst}.
 */
public class FWUHandlingSerialParameters {

    private String port;
    private final int baudRate;
    private final int parity;
    private final int stopBits;
    private final int dataBits;
    private final int protocol;

    /**
     * @param port device to connect.
     * @param baudRate baud rate.
     * @param parity parity, one of SSP_PARITY_xxx.
     * @param stopBits stop bits, one of SSP_STOPBITS_xxx.
     * @param dataBits data bits, one of SSP_DATABITS_xxx.
     * @param protocol protocol, one of SSP_FLOWCONTROL_xxx.
     */
    public FWUHandlingSerialParameters(String port, int baudRate, int parity, int stopBits, int dataBits, int protocol) {
        this.port = port;
        this.baudRate = baudRate;
        this.parity = parity;
        this.stopBits = stopBits;
        this.dataBits = dataBits;
        this.protocol = protocol;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public int getParity() {
        return parity;
    }

    public int getStopBits() {
        return stopBits;
    }

    public int getDataBits() {
        return dataBits;
    }

    public int getProtocol() {
        return protocol;
    }

    /**
     * Names the values through FWUConstParser, e.g. "...[port=COM1, baudRate=9600, parity=SSP_PARITY_NONE, ...]".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(this.getClass().getName());
        sb.append("[port=").append(port);
        sb.append(", baudRate=").append(baudRate);
        sb.append(", parity=").append(FWUConstParser.rs232ParityToString(parity));
        sb.append(", stopBits=").append(FWUConstParser.rs232StopbitsToString(stopBits));
        sb.append(", dataBits=").append(FWUConstParser.rs232DatabitsToString(dataBits));
        sb.append(", protocol=").append(FWUConstParser.rs232ProtocolToString(protocol));
        sb.append("]");

        return sb.toString();
    }
}
