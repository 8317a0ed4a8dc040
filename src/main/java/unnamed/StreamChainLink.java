package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reads through from its source. It can sit in a chain of such links, and
 * each link knows its source and its sink.
 */
public abstract class StreamChainLink extends InputStream
{

  public InputStream sink;

  public boolean sinkIsChain = false;

  public InputStream source;

  public boolean sourceIsChain = false;

  private boolean reorderLocked = false;

  private boolean reorderRequested = false;

  public StreamChainLink reorderTarget;

  public String defaultLinkType = "LINK";

  public String linkType;

  // /////////////////////////////////
  // // CONSTRUCTORS

  public StreamChainLink( InputStream linkSource )
  {
    this( linkSource, "LINK" );
  }

  public StreamChainLink( InputStream linkSource, String linkFlag )
  {
    // sourceIsChain records whether the source is another link. Every setter keeps it in step.
    source = linkSource;
    // Determine flag to indicate that source is another filter, or simple input stream.
    if ( source instanceof StreamChainLink )
    {
      sourceIsChain = true;
    }
    else
    {
      sourceIsChain = false;
    }

    linkType = linkFlag;
    if ( linkType == null )
    {
      // A null flag falls back to LINK, so linkType is never null after construction.
      linkType = "LINK";
    }
  }

  // /////////////////////////////////
  // // METHODS

  /**
   * Let a client set the sink;
   */
  public void setSink( InputStream t )
  {
    sink = t;

    // Determine if sink is a chain or a simple stream.
    if ( sink instanceof StreamChainLink )
    {
      sinkIsChain = true;
    }
    else
    {
      sinkIsChain = false;
    }

  }

  /**
   * Let a client get the current sink.
   */
  public InputStream getSink()
  {
    return sink;
  }

  /**
   * Let a client set the source
   */
  public void setSource( InputStream t )
  {
    source = t;

    // Determine if source is a chain or a simple stream.
    if ( source instanceof StreamChainLink )
    {
      sourceIsChain = true;
    }
    else
    {
      sourceIsChain = false;
    }
  }

  /**
   * Let a client get the source.
   */
  public InputStream getSource()
  {
    return source;
  }

  /**
   * Requests that this filter be removed from the chain associated with filter t.
   * Fails if a reorder was already requested.
   */
  public void requestRemove( StreamChainLink t ) throws ChainReorderException
  {
    // Only one reorder request per link. Nothing shown clears the flag, so every later request
    // throws.
    if ( reorderLocked || reorderRequested )
    {
      throw new ChainReorderException( "Reorder already requested" );
    }
    reorderRequested = true;
    reorderTarget = t;
  }

  /**
   * Hook for a reorder operation; does nothing by default.
   */
  public void reorder() throws ChainReorderException
  {
    return;
  }

  // /////////////////////////////////
  // // INPUTSTREAM METHODS

  /**
   * Reads a single byte from the source input stream.
   */
  public int read() throws IOException
  {
    byte tempBuff[] = new byte[ 1 ];
    // read() goes through read(byte[]), and that through the three-argument read. A subclass that
    // overrides only that form therefore sees every read.
    int returnValue = read( tempBuff );
    if ( returnValue == -1 )
      return returnValue;
    else
      return tempBuff[ 0 ] & 0xFF;
  }

  /**
   * Reads from source input stream into buffer.
   */
  public int read( byte[] b ) throws IOException
  {
    return read( b, 0, b.length );
  }

  /**
   * Reads from source into buffer.
   */
  public int read( byte[] b, int off, int len ) throws IOException
  {
    int returnValue = 0;
    // A null source throws NullPointerException here.
    returnValue = source.read( b, off, len );
    return returnValue;
  }

}
