package com.pelvinor.sdk.controller;

import android.content.Context;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.pelvinor.sdk.model.DraggableDevice;
import com.pelvinor.sdk.utility.Constants;
import com.pelvinor.sdk.utility.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CPMulticastDetector
{
  /**
   * A receive that waits this long throws SocketTimeoutException, which ends the current session
   * so the thread reopens the socket.
   */
  public static final int SOCKET_TIMEOUT = 1000;  //1s
  public static final int RECEIVE_PORT = 5354;
  public static final String BROADCAST_GROUP = "239.0.211.0";
  /**
   * Full datagrams carry a 26-byte header before up to 1024 payload bytes, so receive buffers are
   * 1050 bytes.
   */
  public static final int DATAGRAM_HEADER_SIZE = 26;
  public static final int DATAGRAM_DATA_SIZE = 1024;
  public static final int DATAGRAM_MAX_SIZE = DATAGRAM_HEADER_SIZE+DATAGRAM_DATA_SIZE;
  /**
   * State codes passed to CPMulticastCallback.onStateChanged.
   */
  public static final int RECEIVING = 100;
  public static final int NOT_RECEIVING = 101;
  public static final int RECEIVED = 102;
  public static int mState = NOT_RECEIVING;
  /**
   * Length of the big-endian JSON length field that follows the last data bytes in the final
   * datagram.
   */
  public static final int XML_INDICATOR_BYTE_SIZE=2;

  /**
   * Set by the constructor, returned by getInstance and cleared by release.
   */
  public static CPMulticastDetector mCurrent = null;
  public static CPMulticastCallback mCallback;
  public static Context mContext;
  public static Thread mThread;
  public static MulticastSocket mSocket;
  public static InetAddress mGroup;
  public static WifiManager.MulticastLock mLock;
  /**
   * Volatile because the scanning thread's run loop reads it while other threads set it.
   */
  public static volatile boolean shouldStop;
  public static boolean enabledScan;

  /**
   * Keyed by axis x, so a later packet with the same x replaces the earlier device; the map is
   * recreated at the start of every receive session.
   */
  public static HashMap<Long, DraggableDevice> mDevices;

  public interface CPMulticastCallback
  {
    void onStateChanged(int state);
  }

  public long mShowingURI;
  public long mAxis_x;
  public long mAxis_y;
  public long mBroadcastingURI=0;
  /**
   * Volatile because getShowingFilePath may read it from a thread other than the receiver.
   */
  public volatile String mCurrentShowingFilePath = null;
  public boolean mIsFinish = false;
  public long mLastUpdateTime = 0;
  /**
   * JSON path written most recently; a completed payload with the same path is not written again.
   */
  public volatile String mPreviousShowingFilePath = null;
  public long mIndexUpdatedTime;
  /**
   * Both paths stay empty until startScanning fills them.
   */
  public String PATH_DRAG = "";
  public String PATH_FILES = "";

  /**
   * The static fields are assigned before the permission checks, so they are replaced even when
   * the constructor throws.
   */
  public CPMulticastDetector(Context context, CPMulticastCallback callback) throws IOException
  {
    if (Constants.DEBUG) Log.d(Constants.CYPHY_WIFI, "Start initialize Wifi Multicaster - " + (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())));
    mCurrent = this;
    mCallback = callback;
    mContext = context;

    enabledScan = false;

    // Missing either Wi-Fi permission raises IOException.
    if (!Tools.checkPermission(mContext, "android.permission.CHANGE_WIFI_MULTICAST_STATE"))
      throw new IOException("Permission not granted");
    if (!Tools.checkPermission(mContext, "android.permission.ACCESS_WIFI_STATE"))
      throw new IOException("Permission not granted");

    if (Constants.DEBUG) Log.d(Constants.CYPHY_WIFI, "Finish initialize Wifi Multicaster - " + (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())));
  }

  /**
   * Only the exact serial "CyPhySDK" returns the instance; any other value gives null, and a null
   * serial throws NullPointerException.
   */
  public static CPMulticastDetector getInstance(String serial)
  {
    if (serial.equals("CyPhySDK")) return mCurrent;
    else return null;
  }

  public static CPMulticastDetector initWith(Context context, CPMulticastCallback callback) throws IOException
  {
    return new CPMulticastDetector(context, callback);
  }

  public static void release()
  {
    if (Constants.DEBUG) Log.d(Constants.CYPHY_WIFI, "Release Wifi Multicaster");
    shouldStop = true;
    if (mThread != null)
    {
      // Calls the overridden interrupt in startScanning, which closes the socket and releases the
      // lock instead of flagging the thread.
      mThread.interrupt();
      mThread = null;
    }
    mCurrent = null;
    mThread = null;
  }

  /**
   * Runs a whole receive session on the calling thread and returns only after a timeout or an
   * exception.
   */
  public synchronized void CreateMulticastClient()
  {
    mIsFinish = false;
    mGroup = null;
    mSocket = null;
    if (mContext != null)
    {
      WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
      // The lock is created once and kept across sessions; acquiring it lets Wi-Fi deliver
      // multicast packets to the app.
      if (mLock == null)
      {
        mLock = wm.createMulticastLock("mylock");
        mLock.acquire();
      }
      try
      {
        mGroup = InetAddress.getByName(BROADCAST_GROUP);
        mSocket = new MulticastSocket(RECEIVE_PORT);
        mSocket.setSoTimeout(SOCKET_TIMEOUT);  //set the timeout in milliseconds.
        mSocket.joinGroup(mGroup);

        // Local to the session, so half-rebuilt payloads are dropped whenever a session ends.
        HashMap<String, FileBuffer> fileBuffers = new HashMap<String, FileBuffer>();
        mDevices = new HashMap<Long, DraggableDevice>();

        while (!mIsFinish)
        {
          byte[] buf = new byte[DATAGRAM_MAX_SIZE];
          DatagramPacket pack = new DatagramPacket(buf, buf.length);
          try
          {
            mSocket.receive(pack);
            // Fired for every packet before it is parsed.
            if (mCallback != null) mCallback.onStateChanged(RECEIVING);
            mState = RECEIVING;

            // getData returns the whole 1050-byte buffer, not just the received bytes, so bytes
            // past the packet length read as zero.
            byte[] data = pack.getData();
            mIndexUpdatedTime = System.currentTimeMillis();

            if (data != null)
            {
              int totalDatagram;
              int currentDatagram, dataSize; //the index of datagram to be stored

              // a 10-byte packet only announces the showing URI and the axis
              if (pack.getLength() == 10)
              {
                // Bytes 3 to 6 form a little-endian unsigned 32-bit value; for example 01 00 00 80
                // gives 0x80000001, or 2147483649.
                mShowingURI = (((long) (data[6] & 0xff) << 24) | ((data[5] & 0xff) << 16) | ((data[4] & 0xff) << 8) | (data[3] & 0xff));
                // Nine bits each: x is byte 7 plus the top bit of byte 8, and y is the low 7 bits
                // of byte 8 plus the top 2 bits of byte 9. For example, byte 7 = 0xB4 with byte
                // 8's top bit set gives x = 361.
                mAxis_x = (((data[7] & 0xff) << 1) | ((data[8] & 0x80) >> 7));
                mAxis_y = (((data[8] & 0x7f) << 2) | ((data[9] & 0xc0) >> 6));
              }
              else
              {
                // In a full header, bytes 7–8 hold the datagram count, 9–10 the index and 11–14
                // the size, all little-endian, then the showing URI and the axis follow one field
                // later than in the short packet.
                mBroadcastingURI = (((long) (data[6] & 0xff) << 24) | ((data[5] & 0xff) << 16) | ((data[4] & 0xff) << 8) | (data[3] & 0xff));
                totalDatagram = ((data[8] & 0xff) << 8) | (data[7] & 0xff);
                currentDatagram = ((data[10] & 0xff) << 8) | (data[9] & 0xff);
                dataSize = ((data[14] & 0xff) << 24) | ((data[13] & 0xff) << 16) | ((data[12] & 0xff) << 8) | (data[11] & 0xff);
                mShowingURI = (((long) (data[18] & 0xff) << 24) | ((data[17] & 0xff) << 16) | ((data[16] & 0xff) << 8) | (data[15] & 0xff));
                mAxis_x = (((data[19] & 0xff) << 1) | ((data[20] & 0x80) >> 7));
                mAxis_y = (((data[20] & 0x7f) << 2) | ((data[21] & 0xc0) >> 6));

                // Drops headers that cannot index the buffer; dataSize turns negative when the top
                // bit of byte 14 is set.
                if (totalDatagram <= 0 || currentDatagram >= totalDatagram || dataSize < 0 || dataSize > totalDatagram * DATAGRAM_DATA_SIZE)
                  continue;

                String filePath = PATH_DRAG + Long.toString(mBroadcastingURI) + "_" + Long.toString(mAxis_x);
                String xmlFilePath = PATH_DRAG + Long.toString(mBroadcastingURI) + "_" + Long.toString(mAxis_x) + ".json";

                String fileName = Long.toString(mBroadcastingURI)+"_"+Long.toString(mAxis_x);
                mDevices.put(mAxis_x, new DraggableDevice(mShowingURI, mAxis_x, mIndexUpdatedTime));

                // A changed datagram count discards any progress made under the old count.
                if (!fileBuffers.containsKey(fileName))
                  fileBuffers.put(fileName, new FileBuffer(new int[totalDatagram]));
                else if (fileBuffers.get(fileName).isDatagramCollected.length != totalDatagram)
                  fileBuffers.put(fileName, new FileBuffer(new int[totalDatagram]));

                FileBuffer fileBuffer = fileBuffers.get(fileName);
                if (fileBuffer.isDatagramCollected[currentDatagram] == 0)
                {
                  // The data array is sized from the first non-final datagram, or from a
                  // single-datagram payload. A final datagram that arrives first is neither stored
                  // nor marked, so it can be accepted when it is sent again.
                  if (fileBuffer.dataByteArray == null && (currentDatagram != totalDatagram - 1 || totalDatagram == 1)) fileBuffer.createDataByteArray(dataSize);
                  if (fileBuffer.dataByteArray != null)
                  {
                    fileBuffer.storeDatagram(data, currentDatagram, dataSize, totalDatagram);
                    fileBuffer.isDatagramCollected[currentDatagram] = 1;
                  }
                }
                if (fileBuffer.datagramStored == totalDatagram)
                {
                  // Built from the showing URI, while the files below are named after the
                  // broadcasting URI.
                  mCurrent.mCurrentShowingFilePath = PATH_DRAG + Long.toString(mShowingURI) + "_" + Long.toString(mAxis_x) + ".json";

                  //only write the files when the broadcast file path has changed
                  if (mCurrent.mPreviousShowingFilePath == null || !mCurrent.mPreviousShowingFilePath.equals(xmlFilePath))
                  {
                    // An IOException here reaches the outer catch and ends the session;
                    // mPreviousShowingFilePath changes only after both writes finish.
                    FileOutputStream fos = new FileOutputStream(filePath);
                    try
                    {
                      fos.write(fileBuffer.dataByteArray);
                    }
                    finally
                    {
                      fos.close();
                    }
                    fos = new FileOutputStream(xmlFilePath);
                    try
                    {
                      fos.write(fileBuffer.xmlByteArray);
                    }
                    finally
                    {
                      fos.close();
                    }
                    mCurrent.mPreviousShowingFilePath = xmlFilePath;
                  }
                  // Removing the buffer lets a repeated broadcast of the same sender rebuild from
                  // scratch.
                  fileBuffers.remove(fileName);

                  if (mCallback != null) mCallback.onStateChanged(RECEIVED);
                }
              } // end else ...
            } // end if data != null ...
          }
          catch (SocketTimeoutException ste)
          {
            // stop listening; the scanning thread creates a new client
            mState = NOT_RECEIVING;
            break;
          }
        }
      }
      catch (Exception e)
      {
        // This also catches the SocketException that a receive blocked on a socket closed by
        // interrupt() throws.
        mState = NOT_RECEIVING;
      }
      finally
      {
        // Local copies, because interrupt() on another thread may set the statics to null.
        MulticastSocket socket = mSocket;
        InetAddress group = mGroup;
        if (socket != null && group != null)
        {
          try
          {
            socket.leaveGroup(group);
            socket.close();
          }
          catch (IOException e){}
        }
        // Sent at the end of every session, so during silence the callback hears it about every
        // 1.5 s.
        if (mCallback != null) mCallback.onStateChanged(NOT_RECEIVING);
      }
    }
  }

  public class FileBuffer
  {
    /**
     * One flag per datagram index, 0 until that index has been handled.
     */
    public int[] isDatagramCollected;
    public byte[] dataByteArray = null, xmlByteArray = null;
    /**
     * Only storeDatagram increments this; it returns early without counting when a bounds check
     * fails.
     */
    public int datagramStored = 0;

    /**
     * Explicitly zeroes the flags, which a new int array already holds.
     */
    public FileBuffer(int[] isDatagramCollected)
    {
      this.isDatagramCollected = isDatagramCollected;
      //initialize the array for all datagram not collected
      for (int i = 0; i < isDatagramCollected.length; i++) isDatagramCollected[i] = 0;
    }

    public void createDataByteArray(int newSize)
    {
      this.dataByteArray = new byte[newSize];
    }

    public void createXmlByteArray(int newSize)
    {
      this.xmlByteArray = new byte[newSize];
    }

    /**
     * Copies one datagram's payload. For a total size of 2500 bytes, index 2 gives dataPos 2048
     * and dataLength 452. Because ceil(2500/1024) = 3 equals the count, the final datagram also
     * holds a two-byte JSON length at offset 478 and the JSON from 480. When the count does not
     * match, for example 3 datagrams with a final dataSize of 300, all 300 bytes of the final
     * datagram go to the JSON array.
     */
    public void storeDatagram(byte[] data, int currentDatagram, int dataSize, int totalDatagram)
    {
      int dataPos = currentDatagram * DATAGRAM_DATA_SIZE;    //position in data byte array
      int dataLength = dataSize - dataPos;
      dataLength = dataLength >= DATAGRAM_DATA_SIZE ? DATAGRAM_DATA_SIZE : (dataSize < DATAGRAM_DATA_SIZE ? dataSize : dataLength);

      if (currentDatagram == totalDatagram - 1 && (int) Math.ceil(dataSize / ((float) DATAGRAM_DATA_SIZE)) == totalDatagram)
      {
        if (dataLength < 0 || dataPos + dataLength > dataByteArray.length || DATAGRAM_HEADER_SIZE + dataLength + XML_INDICATOR_BYTE_SIZE > data.length) return;
        int xmlLength = ((data[DATAGRAM_HEADER_SIZE + dataLength] & 0xff) << 8) | (data[DATAGRAM_HEADER_SIZE + dataLength + 1] & 0xff);
        if (DATAGRAM_HEADER_SIZE + dataLength + XML_INDICATOR_BYTE_SIZE + xmlLength > data.length) return;
        if (this.xmlByteArray != null && xmlLength > this.xmlByteArray.length) return;

        System.arraycopy(data, DATAGRAM_HEADER_SIZE, dataByteArray, dataPos, dataLength);

        if (this.xmlByteArray == null) createXmlByteArray(xmlLength);
        System.arraycopy(data, DATAGRAM_HEADER_SIZE + dataLength + XML_INDICATOR_BYTE_SIZE, this.xmlByteArray, 0, xmlLength);
      }
      else if (currentDatagram == totalDatagram - 1)
      {
        if (dataSize < 0 || dataSize > data.length - DATAGRAM_HEADER_SIZE) return;
        if (this.xmlByteArray != null && dataSize > this.xmlByteArray.length) return;
        if (this.xmlByteArray == null) createXmlByteArray(dataSize);
        System.arraycopy(data, DATAGRAM_HEADER_SIZE, this.xmlByteArray, 0, dataSize);
      }
      else
      {
        if (dataLength < 0 || dataPos + dataLength > this.dataByteArray.length) return;
        System.arraycopy(data, DATAGRAM_HEADER_SIZE, this.dataByteArray, dataPos, dataLength);
      }
      this.datagramStored++;
    }
  }

  /**
   * Bitwise CRC-16 with polynomial 0x1021 and seed 0xFFFF, taking each byte most significant bit
   * first; a zero length returns 0xFFFF.
   */
  public int GenerateChecksumCRC16(byte[] data, int offset, int length)
  {
    int calCRC = 0xFFFF;
    for (int i = 0; i < length; i++)
    {
      int curByte = data[offset+i] & 0xFF;
      for (int j = 0; j < 8; j++)
      {
        // This value is 0 or 1, the XOR of the CRC's top bit and the byte's current top bit.
        int MSBdetect = (calCRC >> 15) ^ (curByte >> 7);
        calCRC = (calCRC << 1) & 0xFFFF;
        if(MSBdetect>0) calCRC = (calCRC ^ 0x1021) & 0xFFFF;
        curByte = (curByte << 1) & 0xFF;
      }
    }
    return calCRC;
  }

  /**
   * With two or more devices, the device whose axis-x key is angularly closest to the compass
   * heading wins. For a heading of 350° and keys 10 and 300, the differences are min(20, 340) = 20
   * and min(310, 50) = 50, so key 10 is chosen.
   */
  public String getShowingFilePath()
  {
    if(mDevices!=null && mDevices.size()>1)
    {

      float[] inR=new float[9],I=new float[9],values=new float[3];
      float orientationInDegrees;

      // The drag motion manager holds the latest gravity and magnetic readings.
      DragMotionManager motion = DragMotionManager.getInstance("CyPhySDK");
      // Falls back to the last completed path when there is no motion manager or getRotationMatrix
      // returns false.
      if (motion == null || !SensorManager.getRotationMatrix(inR, I, motion.mAccelValues, motion.mMagneticValues)) return mCurrentShowingFilePath;

      long filePathSelection = -1;
      SensorManager.getOrientation(inR, values);
      // The azimuth from getOrientation is in radians between -π and π; adding 360 maps it into 0
      // to 360 degrees.
      if(Math.toDegrees(values[0])>=0) orientationInDegrees=(float)Math.toDegrees(values[0]);
      else orientationInDegrees=(float)Math.toDegrees(values[0])+360;

      // Any key's difference is at most 180, so the first key always replaces this start value.
      double smallestDifference = 360; //smallest difference found so far
      for (Long orientation_key : mDevices.keySet())
      {
        double difference = Math.min(360 - Math.abs((orientation_key - orientationInDegrees)), Math.abs((orientation_key - orientationInDegrees)));
        if (difference < smallestDifference)
        {
          filePathSelection = orientation_key;
          smallestDifference = difference;
        }
      }

      if (mDevices.containsKey(filePathSelection))
      {
        return PATH_DRAG + mDevices.get(filePathSelection).showingURI + "_" + filePathSelection + ".json";
      }
      else return mCurrentShowingFilePath;
    }
    else return mCurrentShowingFilePath;
  }

  public void setWifiScan(boolean turnOn)
  {
    if (turnOn)
    {
      startScanning();
    }
    else
    {
      stopScanning();
    }
    enabledScan = turnOn;
  }

  public void startScanning()
  {
    if (Constants.DEBUG) Log.d(Constants.CYPHY_WIFI, "Start Wifi Multicaster");
    shouldStop = false;
    // Local copy, because interrupt() may set mLock to null; on the first start the lock does not
    // yet exist and is created by CreateMulticastClient.
    WifiManager.MulticastLock lock = mLock;
    if (lock != null && !lock.isHeld()) lock.acquire();

    // getNoBackupFilesDir exists only from API 21.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
    {
      PATH_FILES = mContext.getFilesDir().getAbsolutePath() + "/";
    }
    else
    {
      PATH_FILES = mContext.getNoBackupFilesDir().getAbsolutePath() + "/";
    }

    PATH_DRAG = PATH_FILES + "drag/";
    File file = new File(PATH_DRAG);
    if (!file.exists())
    {
      file.mkdirs();
    }

    // A new thread is started only when none is alive.
    if (mThread == null || !mThread.isAlive())
    {
      mThread = new Thread()
      {
        // Does not call super.interrupt(), so a sleep is not cut short; closing the socket makes a
        // blocked receive fail, which ends the session. The lock is dropped so the next session
        // creates a new one.
        @Override
        public void interrupt()
        {
          if (mSocket != null)
          {
            try
            {
              if (!mSocket.isClosed())
              {
                mSocket.leaveGroup(mGroup);
                mSocket.close();
              }
              if (mLock.isHeld()) mLock.release();
              mSocket = null;
              mGroup = null;
              mLock = null;
              mIsFinish = false;
            }
            catch (IOException ex) {}
          }
        }

        @Override
        public void run()
        {
          // Starts another session 500 ms after each one ends, until shouldStop is set.
          while (!shouldStop)
          {
            CreateMulticastClient();
            try
            {
              Thread.sleep(500);
            }
            catch (InterruptedException e){}
          }
        }
      };
      mThread.start();
    }
  }

  public void stopScanning()
  {
    if (Constants.DEBUG) Log.d(Constants.CYPHY_WIFI, "Stop Wifi Multicaster");
    // The loop ends only after the current session ends at its next timeout, but the lock is
    // released at once.
    shouldStop = true;
    WifiManager.MulticastLock lock = mLock;
    if (lock != null && lock.isHeld()) lock.release();
  }
}
