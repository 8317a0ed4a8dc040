/*
 * Converts an HTML stream into plain text by reading it one character at a time. convert writes
 * ordinary characters, folds line breaks and runs of spaces into single spaces, and passes each
 * '<' to handleTag and each '&' to handleEntity; both read further from the same BufferedReader.
 * handleTag uses mark and reset to look at a tag name and then skip to its '>'. It turns
 * paragraph, list, heading and br tags into newlines, and drops title and style text. The static
 * afterBlock, listDepth and inTitle flags hold the state between tags and are shared by every
 * call.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * Converts html to a plain text version.
 */
public class HtmlToText
{
  /**
   * Set when the output last ended a block with a blank line. The p, li, list and heading branches
   * check it so that adjacent block tags add only one blank line, and writing any ordinary
   * character clears it.
   */
  private static boolean afterBlock = false;           // state
  /**
   * Count of open ul/ol tags. Only an outermost list adds a blank line, and closing tags never
   * take it below zero.
   */
  private static int listDepth = 0;
  /**
   * While true, handleTag reads and discards text. convert never resets it.
   */
  public static boolean inTitle = false;

  public static String convertString( String str ) throws Exception
  {
    StringReader reader = new StringReader( str );
    return convert( reader );
  }

  public static String convertStream( InputStream is ) throws Exception
  {
    InputStreamReader reader = new InputStreamReader( is );
    return convert( reader );
  }

  public static String convert( Reader in ) throws Exception
  {
    BufferedReader input = null;
    StringWriter write = null;
    // Clears state left by an earlier conversion; the finally block clears it again.
    afterBlock = false;        // state
    listDepth = 0;
    try
    {
      if ( in instanceof BufferedReader == false )
        input = new BufferedReader( in );
      else
        input = (BufferedReader)in;

      write = new StringWriter();

      int ch;
      int lastSeen = 0;

      while ( ( ch = input.read() ) != -1 )
      {
        switch ( ch )
        {
          // handleTag consumes everything up to the tag's '>'. Because lastSeen then becomes '<',
          // a line break right after a tag adds no space: "<p>\nHi" gives "\n\nHi".
          case '<': handleTag( input, write ); break;
          case '\r':
          case '\n':
            {
              if ( lastSeen != '<' && lastSeen != '\r' && lastSeen != '\n' )
                write.write( ' ' );
            } break;
          case '\t':
            break;
          case '&':
            handleEntity( input, write );
            break;
          default:
            {
              // Drops a space that follows any whitespace, so "a  b" gives "a b". Since a tab also
              // counts as lastSeen, "a\t b" gives "ab".
              if ( isWhitespace( ch ) && isWhitespace( lastSeen ) )
                break;  // we want to remove multiple spaces.
              afterBlock = false;
              write.write( ch );
            }
        }
        lastSeen = ch;
      }
    }
    catch ( Exception ex )
    {
      throw ex;
    }
    finally
    {
      try
      {
        // Closing the BufferedReader also closes the caller's Reader or stream.
        if ( input != null )
          input.close();
        if ( write != null )
          write.close();
      }
      catch ( Exception ex ) { }
      afterBlock = false;
      listDepth = 0;
    }
    // A StringWriter's contents stay readable after close.
    return write.toString();
  }

  public static boolean isWhitespace( int ch )
  {
    if ( ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t' )
      return true;
    return false;
  }

  private static void handleTag( BufferedReader input, StringWriter write ) throws Exception
  {
    // The mark lets the tokenizer read the tag name and then rewind to just after '<'. '>' counts
    // as whitespace, and space and '/' as word characters, so "p align" and "/p" arrive as one
    // lowercased word.
    input.mark( 10000 );
    StreamTokenizer st = new StreamTokenizer( input );
    st.whitespaceChars( '>', '>' );
    st.wordChars( ' ', ' ' );
    st.wordChars( '/', '/' );
    st.lowerCaseMode( true );

    String tag;
    st.nextToken();

    if ( st.sval != null )
      tag = st.sval.trim();
    else
      tag = "";
    // swallow any style blocks.
    if ( tag.startsWith( "style" ) )
    {
      // Rewinds, then skips to the next '<' so stylesheet text is never written. The later reset
      // returns to that point, and the closing tag is consumed up to its '>'.
      input.reset();
      int c = 0;
      while ( (c = input.read()) != '<' ) { }
      input.mark( 10000 );
    }

    if ( tag.equals( "p" ) || tag.equals( "p align" ) )
    {
      if ( !afterBlock )
      {
        write.write( '\n' );
        write.write( '\n' );
      }
      afterBlock = false;
    }
    else if ( tag.equals( "title" ) )
    {
      inTitle = true;
    }
    else if ( tag.equals( "/p" ) || tag.equals( "/title" ) )
    {
      // "</title>" inside a title only clears the flag. Anywhere else it writes a blank line, as
      // "</p>" does.
      if ( inTitle && tag.equals( "/title" ) )
        inTitle = false;
      else
      {
        if ( !afterBlock )
        {
          write.write( '\n' );
          write.write( '\n' );
        }
      }
      afterBlock = true;
    }
    else if ( tag.equals( "br" ) )
      write.write( System.getProperty( "line.separator" ) );
    else if ( tag.equals( "li" ) )
    {
      if ( !afterBlock )
        write.write( '\n' );
      afterBlock = false;
      // The indent is always four spaces, whatever listDepth is.
      writeIndent( write );
      write.write( '-' );
      write.write( ' ' );
    }
    else if ( tag.equals( "ul" ) || tag.equals( "ol" ) )
    {
      if ( listDepth == 0 )
      {
        if ( !afterBlock )
        {
          write.write( '\n' );
          write.write( '\n' );
        }
        afterBlock = true;
      }
      listDepth += 1;
    }
    else if ( tag.equals( "/ol" ) || tag.equals( "/ul" ) )
    {
      if ( !afterBlock )
      {
        write.write( '\n' );
        write.write( '\n' );
      }
      afterBlock = true;
      if ( listDepth > 0 )
        listDepth -= 1;
    }
    else if ( tag.equals( "h1" ) || tag.equals( "h2" ) || tag.equals( "h3" ) || tag.equals( "h4" ) )
    {
      if ( !afterBlock )
      {
        write.write( '\n' );
        write.write( '\n' );
      }
      afterBlock = true;
    }
    else if ( tag.equals( "/h1" ) || tag.equals( "/h2" ) || tag.equals( "/h3" ) || tag.equals( "/h4" ) )
    {
      if ( !afterBlock )
      {
        write.write( '\n' );
        write.write( '\n' );
      }
      afterBlock = true;
    }
    //
    // There are some tags that we really don't care about, for example <b> or <i>
    //

    input.reset();
    // read ahead until we pass the >
    int c = 0;
    // A '<' found before '>' is handled as a nested tag. Hitting the end of input first throws.
    while ( ( c = input.read() ) != '>' )
    {
      if ( c == -1 )
        throw new Exception( "An error occurred while showing help text. " +
            "Please verify that all html tags are correctly formatted." );
      else if ( c == '<' )
        handleTag( input, write );
    }
     
    if ( inTitle )
    {
       // mark now before we read ahead
       input.mark( 10000 );
       // Text after <title> is read and dropped until a nested "</title>" clears the flag. At end
       // of input the reader rewinds to the mark and clears the flag, so convert re-reads that
       // text as normal output.
       while ( inTitle )
       {
          int ii = input.read();
          if ( ii == -1 )
          {
             // roll back
             input.reset();
             inTitle = false;
          }
          if ( ii == '<' )  // is this a tag?
             handleTag( input, write );
       }
    }
  }

  private static void writeIndent( StringWriter write ) throws Exception
  {
    write.write( "    " );
  }

  private static void handleEntity( BufferedReader input, StringWriter write ) throws Exception
  {
    // '#' and '/' are word characters, so "&#65;" yields "#65", which is written as the character
    // with code 65. ';' ends the token and is consumed with it. Unknown names and tokens that are
    // not words write nothing.
    StreamTokenizer st = new StreamTokenizer( input );
    st.ordinaryChar( ' ' );
    st.wordChars( '/', '/' );
    st.wordChars( '#', '#' );
    st.whitespaceChars( ';', ';' );
    st.lowerCaseMode( true );

    st.nextToken();
    if ( st.sval == null )
      return;

    if ( st.sval.equals( "quot" ) )
      write.write( '"' );
    else if ( st.sval.equals( "nbsp" ) )
      write.write( ' ' );
    else if ( st.sval.equals( "&" ) || st.sval.equals( "amp" ) )
      write.write( '&' );
    else if ( st.sval.equals( "gt" ) )
      write.write( '>' );
    else if ( st.sval.equals( "lt" ) )
      write.write( '<' );
    else if ( st.sval.startsWith( "#" ) )
    {
      try
      {
        Integer ascii = Integer.parseInt( st.sval.substring( 1 ) );
        write.write( ascii.intValue() );
      }
      catch ( NumberFormatException nfe ) { }
    }
  }

}
