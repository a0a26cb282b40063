/*
 * Plain holder of a serial port's name, baud rate, data bits, stop bits and parity. The last three
 * are set and read through accessors that do not check their values.
 */
package unnamed;

/** Line settings of a serial port. */
public final class SerialParams {
    public String portName;
    public int baudRate;
    private int dataBits;
    private int stopBits;
    private int parity;

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public int getDataBits() {
        return dataBits;
    }

    public int getStopBits() {
        return stopBits;
    }

    public int getParity() {
        return parity;
    }
}
