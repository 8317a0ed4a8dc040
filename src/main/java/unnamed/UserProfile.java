/*
 * Reads and writes a profile's email, home page and name as the email, home_page and name
 * attributes of the inherited element, so each setter changes that element directly and each
 * getter reads it back.
 */
package unnamed;

public class UserProfile extends ElementBackedObject implements ProfileInfo
{
   public String getEmail()
   {
      return this.element.getAttribute("email");
   }

   public void setEmail(String email)
   {
      this.element.setAttribute("email", email);
   }

   public String getHomePage()
   {
      return this.element.getAttribute("home_page");
   }

   public void setHomePage(String homePage)
   {
      this.element.setAttribute("home_page", homePage);
   }

   @Override
   public String getName()
   {
      return this.element.getAttribute("name");
   }

   @Override
   public void setName(String name)
   {
      this.element.setAttribute("name", name);
   }
}
